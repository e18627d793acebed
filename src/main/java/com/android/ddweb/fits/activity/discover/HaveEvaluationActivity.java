/*
 * Shows the details of one order fetched from the server, along with a paged strip of the goods in
 * that order. onCreate binds the views and reads the order id and state from the intent, then
 * send() posts the request. On success, initAdinfoshop fills the order labels and collects the
 * goods into gridCenter, and initIndexView splits those goods into ViewPager pages of three with a
 * dot indicator. The field point is set while parsing and then reused for the coupon figure. The
 * right action bar button opens SaleServiceActivity.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.RecommendAdapter;
import com.android.ddweb.fits.adapter.RecommendedAdapter;
import com.android.ddweb.fits.bean.GenerateOrders;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.ddweb.fits.ui.PointTips;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HaveEvaluationActivity extends ThreadBaseActivity {

	/**
	 * Goods per GridView page. initIndexView slices gridCenter into chunks of this size, so 7
	 * goods become pages of 3, 3 and 1.
	 */
	private static final int GRIDVIEW_ITEM_COUNT = 3;
	/**
	 * 底部推荐商品
	 */
	private PointTips index_pointTips;
	private RelativeLayout linearLayout_cartContent;
	private ViewPager index_viewpager;
	private RecommendAdapter index_adapter;

	private TextView tv_name, tv_phone, tv_address, tv_invoiceType,
			tv_invoiceTitle, tv_invoiceContent, tv_totalRmb, tv_postage,
			tv_pointDiscount, tv_coupon, tv_time, tv_totalprice,
			tv_deliverTimeInfo;

	// 详单
	private Double point = 0.0;
	private GenerateOrders generateOrders;
	/**
	 * The pattern always prints two decimals but drops a zero integer part, so 0.5 formats as
	 * ".50"; every use below prepends "0" in that case.
	 */
	private DecimalFormat df = new DecimalFormat("#.00");

	/**
	 * orderid defaults to -1 when the intent lacks the extra, and that value still goes into the
	 * request URL.
	 */
	private Integer orderid;
	private Integer state;
	/**
	 * Holds one adapter per page, each over a slice of gridCenter.
	 */
	private List<RecommendedAdapter> gridview_adapter = new ArrayList<RecommendedAdapter>();
	/**
	 * Holds one GridView per page, which RecommendAdapter hands to the ViewPager.
	 */
	private List<GridView> gridViewList = new ArrayList<GridView>();
	/**
	 * Holds the goods parsed from the order's cart, in server order.
	 */
	private List<Mall> gridCenter = new ArrayList<Mall>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		initCustomStringSpinnerActionBar("订单", true, "售后");
		// Views must be bound before send(), because the response callback writes straight into
		// them.
		findViewById();

		// 得到全部的数据
		generateOrders = getIntent()
				.getParcelableExtra("paytwo");

		orderid = getIntent().getIntExtra("orderid", -1);
		state = getIntent().getIntExtra("state", -1);

		System.out.println("this is orderid" + orderid + "this is state"
				+ state);

		// The request is asynchronous, so the labels stay empty until the handler runs.
		send();
	}

	private void findViewById() {
		index_pointTips = (PointTips) findViewById(R.id.index_pointTips);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_invoiceType = (TextView) findViewById(R.id.tv_invoiceType);
		tv_invoiceTitle = (TextView) findViewById(R.id.tv_invoiceTitle);
		tv_invoiceContent = (TextView) findViewById(R.id.tv_invoiceContent);
		tv_totalRmb = (TextView) findViewById(R.id.tv_totalRmb);
		tv_postage = (TextView) findViewById(R.id.tv_postage);
		tv_pointDiscount = (TextView) findViewById(R.id.tv_pointDiscount);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_totalprice = (TextView) findViewById(R.id.tv_totalprice);
		tv_deliverTimeInfo = (TextView) findViewById(R.id.tv_deliverTimeInfo);

		// 底部推荐
		index_viewpager = (ViewPager) findViewById(R.id.index_viewpager);
		linearLayout_cartContent = (RelativeLayout) findViewById(R.id.linearLayout_cartContent);

	}

	// 获取服务器的订单详情人信息
	private void send() {
		// The URL is built from orderid, and the cookie store is attached to the client before the
		// post so the request carries the stored cookies.
		String requestUrl = ReqPackageStoreGood.getOrderDetails(orderid);
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient client = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler(this,
				0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				String code = JSONObject.parseObject(content).getString(
						"resultCode");
				// Only "0000" counts as success; any other code shows infoMap.reason as a short
				// toast and leaves the screen unfilled.
				if (code.equals("0000")) {

					initAdinfoshop(content);

				} else {
					Toast.makeText(
							HaveEvaluationActivity.this,
							JSONObject.parseObject(content)
									.getJSONObject("infoMap").getString(
											"reason"), Toast.LENGTH_SHORT)
							.show();

				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On a network failure the progress dialog is hidden, a generic error toast is
				// shown and the raw response body is logged.
				HaveEvaluationActivity.this.hideProgressDialog();
				Toast.makeText(HaveEvaluationActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();

				Log.e("TAG", String.valueOf(content));
			}
		};
		client.post(requestUrl, mHandler);
	}

	@SuppressWarnings("deprecation")
	private void initAdinfoshop(String content) {

		// Two branches of infoMap are read: orderDetail feeds the labels and orderInfo.cart feeds
		// the recommended goods.
		JSONObject result = JSONObject.parseObject(content);
		// 取得infoMap的域
		JSONObject info = result.getJSONObject("infoMap");

		JSONObject orderDetail = info.getJSONObject("orderDetail");
		System.out.println("LLLLLLLLLLLLLLLLLLLLLLLLLL" + orderDetail);
		if (orderDetail != null) {

			// senddate is epoch milliseconds; one day (86,400,000 ms) is added before it is
			// formatted as a date only, so a send date on the 3rd displays as the 4th.
			Long senddatel = orderDetail.getLong("senddate");
			if (senddatel != null) {
				Date date = new Date(senddatel + 24 * 60 * 60 * 1000);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				String showtime = sdf.format(date);
				tv_deliverTimeInfo.setText(showtime);
			}
			String name = orderDetail.getString("name");
			String tel = orderDetail.getString("tel");
			String maillingInfo = orderDetail.getString("maillingInfo");
			tv_phone.setText(tel);
			tv_name.setText(name);
			if (maillingInfo != null) {
				tv_address.setText(maillingInfo.replace(",", ""));

			}
			// getIntValue yields 0 when the field is absent, so a missing or zero value leaves the
			// label untouched. Otherwise the value is in hundredths: 250 gives 2.5, which displays
			// as "2.50".
			if (orderDetail.getIntValue("point") != 0) {
				point = orderDetail.getDouble("point") / 100;
				String pointDiscountstring = df.format(point);
				if (pointDiscountstring.startsWith(".")) {
					pointDiscountstring = "0" + pointDiscountstring;
				}
				tv_pointDiscount.setText(pointDiscountstring);// 积分抵价
			}
			System.out.println("JJJJJJJJJJJJJJJJJJJJJJJJJ"
					+ orderDetail.getString("invoiceDetail"));
			String invoiceDetail = orderDetail.getString("invoiceDetail");
			// 拆分此字符串

			if (invoiceDetail != null) {
			// invoiceDetail is comma separated. One part goes to the title; two parts go to type
			// and content; three or more go to type, content and title, and any extra parts are
			// ignored. For example, "a,b" sets type "a" and content "b".
			String[] s = invoiceDetail.split(",");

			if (s.length == 1) {
				String invoiceType = s[0];
				tv_invoiceTitle.setText(invoiceType);
			} else if (s.length == 2) {
				String invoiceType = s[0];
				tv_invoiceType.setText(invoiceType);
				String invoiceContent = s[1];
				tv_invoiceContent.setText(invoiceContent);
			} else {
				String invoiceType = s[0];
				tv_invoiceType.setText(invoiceType);
				String invoiceContent = s[1];
				tv_invoiceContent.setText(invoiceContent);
				String invoiceTitle = s[2];
				tv_invoiceTitle.setText(invoiceTitle);
			}
			}

			// rmbCost, post and totalCost are formatted alike, including the leading "0" repair.
			// All three values also feed the coupon calculation below.
			Double totalrmb = orderDetail.getDouble("rmbCost");
			String totalrmbstring = df.format(totalrmb);
			if (totalrmbstring.startsWith(".")) {
				totalrmbstring = "0" + totalrmbstring;
			}
			tv_totalRmb.setText(totalrmbstring);
			Double postage = orderDetail.getDouble("post");
			String postagestring = df.format(postage);
			if (postagestring.startsWith(".")) {
				postagestring = "0" + postagestring;
			}
			tv_postage.setText(postagestring);
			tv_coupon.setText("0.00");
			// crdate is epoch milliseconds shown to the second, with no day shift, unlike
			// senddate.
			Long crdate = orderDetail.getLong("crdate");// 时间
			if (crdate != null) {
				Date date = new Date(crdate);
				System.out.println("LLLLLLLLLLLLLL" + date.getTime());

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy年MM月dd日 HH:mm:ss");
				String showtime = sdf.format(date);
				tv_time.setText(showtime);
			}
			Double totalprice = orderDetail.getDouble("totalCost");
			String totalpricestring = df.format(totalprice);
			if (totalpricestring.startsWith(".")) {
				totalpricestring = "0" + totalpricestring;
			}
			tv_totalprice.setText(totalpricestring);
			// The coupon is not sent by the server; it is whatever remains once points and the
			// amount paid are taken from rmbCost plus postage. For example, 100 + 10 - 2.5 - 80
			// gives "27.50". This replaces the "0.00" set above.
			Double coupon = totalrmb + postage - point - totalprice;
			String coupons = df.format(coupon);
			if (coupons.startsWith(".")) {
				coupons = "0" + coupons;
			}
			tv_coupon.setText(coupons);

		}
		// The list is cleared so a second response does not append to the goods from the first.
		gridCenter.clear();
		JSONObject orderInfo = info.getJSONObject("orderInfo");
		System.out.println("resultList++++++++++++" + orderInfo);
		JSONArray cart = orderInfo.getJSONArray("cart");
		if (cart != null) {
			for (Object o : cart) {
				// Each cart entry is reparsed from its string form. goodInfo's id and smallimg
				// become a Mall with the launcher icon as its placeholder resource and an image
				// URL made by appending smallimg to a fixed base.
				JSONObject json = JSONObject.parseObject(o.toString());
				JSONObject goodInfo = json.getJSONObject("goodInfo");
				Mall da = new Mall();
				da.setId(goodInfo.getInteger("id"));
				da.setItembg(R.mipmap.ic_launcher);
				da.setUrl("http://appcon.example:8080/deadmine/"+goodInfo.getString("smallimg"));
				gridCenter.add(da);
			}
		}
		// With no goods only the pager is hidden; the dot indicator is left as it is.
		if (gridCenter == null || gridCenter.isEmpty()) {
			index_viewpager.setVisibility(View.GONE);// 只是对viewpager进行消隐，不进行其他的操作
		} else {
			initIndexView();
		}
	}

	private void initIndexView() {

		// Worked trace for 7 goods: i=0 takes subList(0,3) and leftItem becomes 4; i=1 takes
		// subList(3,6) and leftItem becomes 1; i=2 takes subList(6,7) and leftItem becomes -2,
		// which ends the loop. The subLists are views backed by gridCenter.
		int leftItem = gridCenter.size();
		// 定义临时Adapter
		ArrayList<RecommendedAdapter> temp_adapter = new ArrayList<RecommendedAdapter>();
		for (int i = 0; leftItem > 0; i += 1) {
			if (leftItem >= GRIDVIEW_ITEM_COUNT) {
				List<Mall> tempList = gridCenter.subList(
						i * GRIDVIEW_ITEM_COUNT, (i + 1)
								* GRIDVIEW_ITEM_COUNT);
				RecommendedAdapter tempAdapter = new RecommendedAdapter(
						this, tempList);
				temp_adapter.add(tempAdapter);
			} else {
				List<Mall> tempList = gridCenter.subList(
						i * GRIDVIEW_ITEM_COUNT, i * GRIDVIEW_ITEM_COUNT
								+ leftItem);
				RecommendedAdapter tempAdapter = new RecommendedAdapter(
						this, tempList);
				temp_adapter.add(tempAdapter);
			}
			leftItem -= GRIDVIEW_ITEM_COUNT;
		}
		// Clearing first keeps pages from an earlier call out of the new pager.
		gridViewList.clear();// 清空
		// The cloned list replaces gridview_adapter, and index i of that list matches page i of
		// gridViewList.
		gridview_adapter = (ArrayList<RecommendedAdapter>) temp_adapter.clone();
		for (int i = 0; i < gridview_adapter.size(); i++) {
			// Each page inflates viewpage_gridview anew and takes its vp_gv GridView. The
			// transparent selector hides the default tap highlight.
			GridView tempGridView = (GridView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.viewpage_gridview, null).findViewById(
							R.id.vp_gv);
			tempGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			tempGridView
					.setAdapter(gridview_adapter.get(i));
			gridViewList.add(tempGridView);
		}

		index_adapter = new RecommendAdapter(this, gridViewList);
		index_viewpager.setAdapter(index_adapter);// 设置适配器
		// Dots are shown and wired only when there is more than one page; a single page hides the
		// indicator instead.
		if (index_adapter.getGridViewListSize() > 1) {
			index_viewpager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int arg0) {

						}

						// The current position modulo the page count picks the highlighted dot, so
						// the dot index stays within the number of pages.
						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
							// 按页数求余，指示点的个数和页数一样
							index_pointTips
									.setCurrent((arg0 % index_adapter
											.getGridViewListSize()));
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});

			// The dot count matches the page count, and the first dot starts as current.
			index_pointTips.setPointSize(index_adapter
					.getGridViewListSize());
			index_pointTips.setCurrent(0);

		} else {
			index_pointTips.setVisibility(View.GONE);
		}

	}

	/**
	 * The right action bar button ("售后") opens SaleServiceActivity without passing any order data.
	 */
	@Override
	protected void rightEvent(View v) {

		Intent intent = new Intent();
		intent.setClass(this, SaleServiceActivity.class);
		startActivity(intent);

	}

}
