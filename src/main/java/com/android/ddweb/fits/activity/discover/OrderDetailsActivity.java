/*
 * Shows one order's details: it reads "orderid" and "state" from the launching intent, posts a
 * request for that order id with a PersistentCookieStore attached, and fills recipient, invoice,
 * amount and date views from the returned infoMap.orderDetail object. Goods from
 * infoMap.orderInfo.cart are collected into gridCenter and paged three at a time, one GridView per
 * ViewPager page, with PointTips marking the current page when there is more than one. The right
 * action bar button opens the after-sales screen.
 */
package com.android.ddweb.fits.activity.discover;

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

public class OrderDetailsActivity extends ThreadBaseActivity{
	// 每页 GridView 显示的商品数量
	private static final int GRIDVIEW_ITEM_COUNT = 3;
	/**
	 * Comes from the "orderid" intent extra, or -1 when absent, and is the only input to the
	 * request URL.
	 */
	private Integer orderid;
	private Integer state;
	private TextView tv_name,tv_phone,tv_address,tv_invoiceType,tv_invoiceTitle,tv_invoiceContent;
	private TextView tv_totalprice,tv_postage,tv_coupon,tv_totalRmb,tv_time,tv_deliverTimeInfo,tv_pointDiscount;
	private GenerateOrders generateOrders;
	private ViewPager index_viewpager;
	private RelativeLayout linearLayout_cartContent;
	private PointTips index_pointTips;
	/**
	 * Point discount in currency units (raw point divided by 100); stays 0.0 when the order has no
	 * points, so the coupon subtraction still works.
	 */
	private Double point=0.0;
	/**
	 * "#.00" always gives two decimals but no leading zero below 1 (0.5 formats as ".50"), which
	 * is why every format call below prefixes "0" to results starting with ".".
	 */
	private DecimalFormat df=new DecimalFormat("#.00");
	/**
	 * One adapter per page, each over a subList view of gridCenter.
	 */
	private List<RecommendedAdapter> gridview_adapter = new ArrayList<RecommendedAdapter>();
	private List<GridView> gridViewList = new ArrayList<GridView>();
	private RecommendAdapter index_adapter;
	/**
	 * Cart goods in display order; cleared before each refill so a repeated response does not
	 * append duplicates.
	 */
	private List<Mall> gridCenter = new ArrayList<Mall>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		initCustomStringSpinnerActionBar("订单", true, "售后");
		// Views are bound before send() because the response callback writes straight into them.
		findViewById();
		generateOrders = getIntent().getParcelableExtra("paytwo");
		orderid=getIntent().getIntExtra("orderid", -1);
		System.out.println("orderid++++++++++"+orderid);
		state=getIntent().getIntExtra("state", -1);
		send();
	}

	private void findViewById() {
		index_pointTips = (PointTips) findViewById(R.id.index_pointTips);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_invoiceType = (TextView) findViewById(R.id.tv_invoiceType);
		tv_invoiceTitle= (TextView) findViewById(R.id.tv_invoiceTitle);
		tv_invoiceContent = (TextView) findViewById(R.id.tv_invoiceContent);
		tv_totalRmb=(TextView) findViewById(R.id.tv_totalRmb);
		tv_postage=(TextView) findViewById(R.id.tv_postage);
		tv_pointDiscount=(TextView) findViewById(R.id.tv_pointDiscount);
		tv_coupon=(TextView) findViewById(R.id.tv_coupon);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_totalprice=(TextView) findViewById(R.id.tv_totalprice);
		tv_deliverTimeInfo=(TextView) findViewById(R.id.tv_deliverTimeInfo);
		index_viewpager = (ViewPager) findViewById(R.id.index_viewpager);
		linearLayout_cartContent = (RelativeLayout) findViewById(R.id.linearLayout_cartContent);
	}
	/**
	 * Builds the URL from orderid and posts it asynchronously; the result arrives in the handler
	 * callbacks, not as a return value.
	 */
	private void send() {
		
		String requestUrl = ReqPackageStoreGood.getOrderDetails(orderid);
		System.out.println("%%%%%%%%%%%%%%%%"+requestUrl);
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		// The cookie store is built on this activity's context and set on the client before
		// posting, so the request goes out with that store's cookies.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);
		
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this,
				Integer.valueOf(0)) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				initAdinfoshop(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On failure the progress dialog is hidden, a connection-error toast is shown and
				// the response body is logged; no view is filled.
				hideProgressDialog();
				Toast.makeText(OrderDetailsActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();

				Log.e("TAG", String.valueOf(content));
			}

		};
		asyncHttpClient.post(requestUrl, handler);
		
	
	}
	/**
	 * Parses the response body; every order field is written only when orderDetail is present,
	 * while the cart is read from the sibling orderInfo object.
	 */
	private void initAdinfoshop(String content) {
		JSONObject result = JSONObject.parseObject(content);
		JSONObject info=result.getJSONObject("infoMap");
		JSONObject orderDetail=info.getJSONObject("orderDetail");
		System.out.println("LLLLLLLLLLLLLLLLLLLLLLLLLL"+result);
		if(orderDetail != null){
		Long intData1 = orderDetail.getLong("senddate");
		if(intData1!=null){
			// The delivery date shown is one day after senddate (24*60*60*1000 = 86,400,000 ms),
			// formatted as year, month and day in the device's default time zone.
			Date date1 = new Date(intData1+24*60*60*1000);
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
			String dateString1 = sdf1.format(date1);
			tv_deliverTimeInfo.setText(dateString1);
		}
		
		String name=orderDetail.getString("name");
		String tel=orderDetail.getString("tel");
		String maillingInfo=orderDetail.getString("maillingInfo");
		tv_phone.setText(tel);
		tv_name.setText(name);
		if(maillingInfo!=null){
			// Commas are removed from the mailing text, so "A,B,C" shows as "ABC".
			tv_address.setText(maillingInfo.replace(",",""));
		}
		// fastjson's getIntValue gives 0 for a missing key, so an absent or zero point leaves
		// point at 0.0; otherwise 250 becomes 2.50.
		if(orderDetail.getIntValue("point")!=0){
			point=orderDetail.getDouble("point")/100;
			String pointDiscountstring=df.format(point);
			if (pointDiscountstring.startsWith(".")) {
				pointDiscountstring = "0" + pointDiscountstring;
			}
			tv_pointDiscount.setText(pointDiscountstring);
		}
		String invoiceDetail=orderDetail.getString("invoiceDetail");
		if(invoiceDetail!=null){
		// One part sets only the invoice title; two parts set type and content; three or more set
		// type, content and title, and any parts after the third are ignored.
		String[] addressArray=invoiceDetail.split(",");
		if(addressArray.length==1){
			String invoiceType=addressArray[0];
			tv_invoiceTitle.setText(invoiceType);
		}else if(addressArray.length==2){
			String invoiceType=addressArray[0];
			tv_invoiceType.setText(invoiceType);
			String invoiceContent=addressArray[1];
			tv_invoiceContent.setText(invoiceContent);
		}else{
			String invoiceType=addressArray[0];
			tv_invoiceType.setText(invoiceType);
			String invoiceContent=addressArray[1];
			tv_invoiceContent.setText(invoiceContent);
			String invoiceTitle=addressArray[2];
			tv_invoiceTitle.setText(invoiceTitle);
		}
		}
		
		Double totalrmb=orderDetail.getDouble("rmbCost");
		String totalrmbstring=df.format(totalrmb);
		if (totalrmbstring.startsWith(".")) {
			totalrmbstring = "0" + totalrmbstring;
		}
		tv_totalRmb.setText(totalrmbstring);
		
		Double postage=orderDetail.getDouble("post");
		String postagestring=df.format(postage);
		if (postagestring.startsWith(".")) {
			postagestring = "0" + postagestring;
		}
		tv_postage.setText(postagestring);
		
		// Unlike senddate, the creation time is shown unshifted and with hours, minutes and
		// seconds.
		Long intData = orderDetail.getLong("crdate");
		if(intData!=null){
			Date date = new Date(intData);
			System.out.println("LLLLLLLLLLLLLL"+date.getTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
			String dateString = sdf.format(date);
			tv_time.setText(dateString);
		}
		Double totalprice=orderDetail.getDouble("totalCost");
		String totalpricestring=df.format(totalprice);
		if (totalpricestring.startsWith(".")) {
			totalpricestring = "0" + totalpricestring;
		}
		tv_totalprice.setText(totalpricestring);
		System.out.println("this is point"+totalrmb+"  "+postage+"  "+point+"  "+totalprice);
		// The coupon is whatever the other amounts don't account for. For example, rmbCost 100,
		// post 10, point 5.00 and totalCost 80 give 25.00.
		Double coupon=totalrmb+postage-point-totalprice;
		String coupons=df.format(coupon);
		if (coupons.startsWith(".")) {
			coupons = "0" + coupons;
		}
		tv_coupon.setText(coupons);
	}
	// Each cart entry's goodInfo supplies the good's id and an image URL built from its smallimg
	// name; every item gets the launcher icon as background.
	gridCenter.clear();
	JSONObject orderInfo=info.getJSONObject("orderInfo");
	System.out.println("resultList++++++++++++"+orderInfo);
	JSONArray cart = orderInfo.getJSONArray("cart");
	if (cart != null) {
		for (Object o : cart) {
			// Each element is turned back into text and re-parsed so it can be read as a
			// JSONObject.
			JSONObject jsonobject = JSONObject.parseObject(o.toString());
			JSONObject goodInfo = jsonobject.getJSONObject("goodInfo");
			Mall mall=new Mall();
			mall.setId(goodInfo.getInteger("id"));
			mall.setItembg(R.mipmap.ic_launcher);
			mall.setUrl("http://images.example:8080/deadmine/" + goodInfo.getString("smallimg"));
			gridCenter.add(mall);
		}
	}

	// With no goods the pager is hidden and no pages are built.
	if (gridCenter == null || gridCenter.isEmpty()) {
		index_viewpager.setVisibility(View.GONE);
		return;
	}
	initIndexView();
	}

	/**
	 * Splits gridCenter into pages of GRIDVIEW_ITEM_COUNT. For 7 goods: leftItem 7 takes [0,3), 4
	 * takes [3,6), 1 takes [6,7), then leftItem becomes -2 and the loop stops with 3 pages.
	 */
	private void initIndexView() {
		int leftItem = gridCenter.size();
		ArrayList<RecommendedAdapter> temp_adapter = new ArrayList<RecommendedAdapter>();
		int i = 0;
		while (leftItem > 0) {
			RecommendedAdapter tempAdapter;
			List<Mall> tempList;
			// 剩余商品数不少于gridview中item的数量
			if (leftItem >= GRIDVIEW_ITEM_COUNT) {

				// subList returns views backed by gridCenter, not copies, so changing gridCenter's
				// size afterwards invalidates these page lists.
				tempList = gridCenter.subList(i * GRIDVIEW_ITEM_COUNT,
						(i + 1) * GRIDVIEW_ITEM_COUNT);
				tempAdapter = new RecommendedAdapter(
						OrderDetailsActivity.this, tempList);
				temp_adapter.add(tempAdapter);
			}
			// 剩余商品数小于gridview中item的数量
			else {
				tempList = gridCenter.subList(i * GRIDVIEW_ITEM_COUNT, i
						* GRIDVIEW_ITEM_COUNT + leftItem);
				tempAdapter = new RecommendedAdapter(
						OrderDetailsActivity.this, tempList);
				temp_adapter.add(tempAdapter);
			}
			leftItem -= GRIDVIEW_ITEM_COUNT;
			++i;
		}

		gridViewList.clear();

		// ArrayList.clone is a shallow copy; it replaces the previous page adapters with the new
		// ones.
		gridview_adapter = (ArrayList<RecommendedAdapter>) temp_adapter.clone();

		for (i = 0; i < gridview_adapter.size(); i++) {
			// Each page inflates its own viewpage_gridview layout and keeps only the GridView with
			// id vp_gv; "layout_inflater" is the LAYOUT_INFLATER_SERVICE name.
			GridView tempGridView = (GridView) ((LayoutInflater) getSystemService("layout_inflater"))
					.inflate(R.layout.viewpage_gridview, null).findViewById(
							R.id.vp_gv);

			// A transparent selector shows no highlight when an item is pressed.
			tempGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			tempGridView.setAdapter(gridview_adapter.get(i));
			gridViewList.add(tempGridView);
		}

		index_adapter = new RecommendAdapter(this, gridViewList);
		index_viewpager.setAdapter(index_adapter);

		// The page indicator is only wired up and sized when there are at least two pages; a
		// single page hides it.
		if (index_adapter.getGridViewListSize() > 1) {

			index_viewpager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int arg0) {
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
							// onPageScrolled reports the leftmost visible page during a drag, so
							// the indicator follows that page; the modulo keeps the index within
							// the page count.
							index_pointTips.setCurrent(arg0
									% index_adapter.getGridViewListSize());
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});
			index_pointTips.setPointSize(index_adapter.getGridViewListSize());
		} else {
			index_pointTips.setVisibility(View.GONE);
		}
	}
	@Override
	protected void rightEvent(View v) {
		Intent intent = new Intent();
		intent.setClass(OrderDetailsActivity.this, SaleServiceActivity.class);
		startActivity(intent);
	}

}
