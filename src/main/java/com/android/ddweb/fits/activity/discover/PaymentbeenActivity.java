/*
 * Shows the details of one order whose id comes from the launching intent. onCreate binds the
 * views and calls send(), which posts for that order. initAdinfoshop fills the contact, address,
 * invoice, money and date fields from infoMap.orderDetail. It then turns the goods in
 * infoMap.orderInfo.cart into pages of three for a ViewPager with position dots. All amounts go
 * through one two-decimal formatter with a leading-zero patch, and the right-side action bar event
 * opens SaleServiceActivity.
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

public class PaymentbeenActivity extends ThreadBaseActivity {

	// viewpage数量大小
	private static final int GRIDVIEW_ITEM_COUNT = 3;
	// 订单详情
	private TextView tv_name, tv_phone, tv_address, tv_invoiceType, tv_invoiceTitle, tv_invoiceContent, tv_totalRmb,
			tv_postage, tv_pointDiscount, tv_coupon, tv_time, tv_totalprice, tv_deliverTimeInfo;

	private RecommendAdapter index_adapter;
	private PointTips index_pointTips;
	// Activity before
	private GenerateOrders generateOrders;
	// 积分抵用
	private Double point = 0.0;
	// 格式化小数
	private DecimalFormat df = new DecimalFormat("#.00");
	private List<RecommendedAdapter> gridview_adapter = new ArrayList<RecommendedAdapter>();
	// 去推荐
	private ViewPager index_viewpager;
	private List<GridView> gridViewList = new ArrayList<GridView>();
	private List<Mall> gridCenter = new ArrayList<Mall>();
	/**
	 * Both values are read from the intent with -1 as the default when the extra is missing;
	 * orderid is sent unchanged with the details request.
	 */
	private Integer orderid,state;

	private RelativeLayout linearLayout_cartContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_details);
		initCustomStringSpinnerActionBar("订单", true, "售后");
		findViewById();
		generateOrders = getIntent()
				.getParcelableExtra("paytwo");
		orderid = getIntent().getIntExtra("orderid", -1);
        state = getIntent().getIntExtra("state",-1);
		send();

	}

	/**
	 * Binds every view once. It must run before send(), because the response handler writes into
	 * these fields.
	 */
	private void findViewById() {
		// 推荐控件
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
		// 去推荐控件
		index_viewpager = (ViewPager) findViewById(R.id.index_viewpager);
		linearLayout_cartContent=(RelativeLayout) findViewById(R.id.linearLayout_cartContent);
	}

	/**
	 * Posts for the details of orderid and passes the body to initAdinfoshop on success. A failure
	 * shows a toast and logs the body, leaving the fields as laid out.
	 */
	private void send() {

		String requestUrl =
				ReqPackageStoreGood.getOrderDetails(orderid);

		FasyncHttpClient temp = new FasyncHttpClient();
		com.android.kstones.AsyncHttpClient client = temp.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				initAdinfoshop(content);

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				Toast.makeText(PaymentbeenActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		client.post(requestUrl, handler);
	}

	/**
	 * Fills the screen from infoMap. orderDetail may be absent, in which case the text fields are
	 * left untouched. orderInfo is read afterwards regardless, so both infoMap and orderInfo must
	 * be present in the body.
	 */
	private void initAdinfoshop(String content) {

		JSONObject jsonobjectt = JSONObject.parseObject(content);
		JSONObject jsonobjec = jsonobjectt.getJSONObject("infoMap");
        JSONObject  jo =jsonobjec.getJSONObject("orderDetail");
		System.out.println("LLLLLLLLLLLLLLLLLLLLLLLLLL" + jo);
		if (jo != null) {

            Long intData1= jo.getLong("crdate");

			if (intData1 != null) {
				// The expected ship date is one day (86400000 ms) after the creation time, raised
				// to a fixed minimum timestamp when it would be earlier. Only the date part is
				// shown.
				Date date = new Date(intData1+(long)86400000);
                if (date.getTime()<1455379200000L){
                    date.setTime(1455379200000L);
                }
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				String dateString = sdf.format(date);
				tv_deliverTimeInfo.setText("预计发货日期：" + dateString);
			}
			String name = jo.getString("name");
			String tel = jo.getString("tel");
			String maillingInfo = jo.getString("maillingInfo");
			tv_phone.setText(tel);
			tv_name.setText(name);
			if (maillingInfo != null) {
				// Stripping the commas joins the parts of maillingInfo into one line.
				tv_address.setText(maillingInfo.replace(",", ""));
			}

			// getIntValue yields 0 for a missing point, so in that case the discount field keeps
			// its layout text. A point of 550 gives 5.50.
			if (jo.getIntValue("point") != 0) {
				point = (double) jo.getDouble("point") / 100;
				String pointDiscountstring = df.format(point);
				if (pointDiscountstring.startsWith("."))
					pointDiscountstring = "0" + pointDiscountstring;
				tv_pointDiscount.setText(pointDiscountstring);
			}

			String invoiceDetail = jo.getString("invoiceDetail");

			if (invoiceDetail != null) {
			String[] addressArray = invoiceDetail.split(",");

			// invoiceDetail is comma-separated. One part is the title only, two are type and
			// content, and three or more are type, content and title, with extra parts ignored.
			if (addressArray.length == 1) {
				String invoiceType = addressArray[0];
				tv_invoiceTitle.setText(invoiceType);
			} else if (addressArray.length == 2) {
				String invoiceType = addressArray[0];
				tv_invoiceType.setText(invoiceType);
				String invoiceContent = addressArray[1];
				tv_invoiceContent.setText(invoiceContent);
			} else {
				String invoiceType = addressArray[0];
				tv_invoiceType.setText(invoiceType);
				String invoiceContent = addressArray[1];
				tv_invoiceContent.setText(invoiceContent);
				String invoiceTitle = addressArray[2];
				tv_invoiceTitle.setText(invoiceTitle);
			}
			}

			// rmbCost, post and totalCost must be present, since null Doubles cannot be formatted
			// here or summed for the coupon.
			Double totalrmb = jo.getDouble("rmbCost");
			String totalrmbstring = df.format(totalrmb);
			if (totalrmbstring.startsWith("."))
				totalrmbstring = "0" + totalrmbstring;
			tv_totalRmb.setText(totalrmbstring);

			Double postage = jo.getDouble("post");
			String postagestring = df.format(postage);
			if (postagestring.startsWith("."))
				postagestring = "0" + postagestring;
			tv_postage.setText(postagestring);

			tv_coupon.setText("0.00");

			// The order time is the raw creation time with hours, minutes and seconds, unlike the
			// shifted ship date above.
			Long  intData= jo.getLong("crdate");
			if(intData != null) {
				Date date = new Date(intData);
				System.out.println("LLLLLLLLLLLLLL" + date.getTime());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
				String dateString = sdf.format(date);
				tv_time.setText(dateString);
			}
			Double totalprice = jo.getDouble("totalCost");
			String totalpricestring = df.format(totalprice);
			if (totalpricestring.startsWith("."))
				totalpricestring = "0" + totalpricestring;
			tv_totalprice.setText(totalpricestring);

			// Coupon is whatever the other amounts do not account for. rmbCost 100, post 10, point
			// 5.00 and totalCost 80 give 25.00. This replaces the 0.00 set above.
			Double coupon = totalrmb + postage - point - totalprice;
			String coupons = df.format(coupon);
			if (coupons.startsWith("."))
				coupons = "0" + coupons;
			tv_coupon.setText(coupons);

		}

        // Emptied first so the pager shows only goods from this response.
        gridCenter.clear();
        JSONObject    jsonobjec1 = jsonobjec.getJSONObject("orderInfo");
        System.out.println("resultList++++++++++++" + jsonobjec1);
		JSONArray cart=jsonobjec1.getJSONArray("cart");
		// With no cart array, gridCenter stays empty and the pager is hidden below.
		if(cart!=null) {
			for (Object o:cart) {
				// Each cart entry must hold a goodInfo object with an id. Only its id and small
				// image path are kept, with the same base address prefix as in the order list.
				JSONObject jsonobject = JSONObject.parseObject(o.toString());
				JSONObject jso = jsonobject.getJSONObject("goodInfo");
				Mall mall = new Mall();
				mall.setId(jso.getInteger("id"));
				mall.setItembg(R.mipmap.ic_launcher);
				mall.setUrl("http://app.example:8080/deadmine/"+ jso.getString("smallimg"));
				gridCenter.add(mall);
			}

		}
		if(gridCenter==null||gridCenter.isEmpty()){

			// With no goods, the pager is removed from the layout and initIndexView is not called.
			index_viewpager.setVisibility(View.GONE);
		}else{
			initIndexView();
		}


    }

    private void save(){

		String requestUrl=ReqPackageStoreGood.deleteUnpaidOrder(orderid);
        FasyncHttpClient temp = new FasyncHttpClient();
        com.android.kstones.AsyncHttpClient client = temp.getAsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        client.setCookieStore(myCookieStore);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
             JSONObject result = JSONObject.parseObject(content);
                String resultCode = result.getString("resultCode");
                if(resultCode.equals("0000")){
                    Toast.makeText(PaymentbeenActivity.this, "评论成功", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressDialog();
                Toast.makeText(PaymentbeenActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
                Log.e("TAG", String.valueOf(content));
            }
        };
        client.post(requestUrl, handler);
    }
	/**
	 * Splits gridCenter into pages of up to three goods, with one RecommendedAdapter and one
	 * GridView per page. For 7 goods, leftItem goes 7, 4, 1, giving sublists [0,3), [3,6) and
	 * [6,7), and then -2 ends the loop. The sublists are views over gridCenter, so gridCenter must
	 * not be restructured while they are in use.
	 */
	private void initIndexView() {

		int leftItem = gridCenter.size();

		ArrayList<RecommendedAdapter> temp_adapter = new ArrayList<RecommendedAdapter>();
		int i = 0;
		while (leftItem > 0) {
			if (leftItem >= 3) {
				List<Mall> tempList = gridCenter.subList(i * 3, (i + 1) * 3);
				RecommendedAdapter tempAdapter = new RecommendedAdapter(
						PaymentbeenActivity.this, tempList);
				temp_adapter.add(tempAdapter);
			} else {
				List<Mall> tempList = gridCenter.subList(i * 3, i * 3 + leftItem);
				RecommendedAdapter tempAdapter = new RecommendedAdapter(
						PaymentbeenActivity.this, tempList);
				temp_adapter.add(tempAdapter);
			}
			leftItem = leftItem - 3;
			i++;
		}

		gridViewList.clear();
		gridview_adapter = (ArrayList<RecommendedAdapter>) temp_adapter.clone();
		for (int j = 0; j < gridview_adapter.size(); j++) {
			// Each page inflates its own layout, so every GridView is a separate view the pager
			// can hold.
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewpage_layout = inflater.inflate(
					R.layout.viewpage_gridview, null);
			GridView tempGridView = (GridView) viewpage_layout
					.findViewById(R.id.vp_gv);
			// A transparent selector removes the default highlight when a cell is touched.
			tempGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			tempGridView.setAdapter(gridview_adapter.get(j));
			gridViewList.add(tempGridView);
		}
		index_adapter = new RecommendAdapter(this, gridViewList);
		index_viewpager.setAdapter(index_adapter);
		// Dots are set up only for two or more pages; with a single page they are hidden.
		if (index_adapter.getGridViewListSize() > 1) {
			index_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					// The modulo keeps the dot index within the page count for any position the
					// pager reports.
					index_pointTips.setCurrent(arg0 % index_adapter.getGridViewListSize());
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// The dot count matches the page count, and the first dot is selected.
			index_pointTips.setPointSize(index_adapter.getGridViewListSize());
			index_pointTips.setCurrent(0);
		} else {
			index_pointTips.setVisibility(View.GONE);
		}
	}
	/**
	 * Opens SaleServiceActivity when the base class reports its right-side event.
	 */
	@Override
	protected void rightEvent(View v) {
		Intent intent = new Intent();
		intent.setClass(PaymentbeenActivity.this,SaleServiceActivity.class);
		startActivity(intent);
	}
}
