/*
 * Builds an order confirmation screen: on first creation it posts a request for the order preview
 * and fills in the recipient, postage, goods total, point limit and a paged strip of cart images
 * from the JSON reply. The address, invoice and coupon screens are started with request codes 222,
 * 111 and 333, and onActivityResult writes their choices back into the views and recomputes the
 * shown total. The payable total is derived from other TextViews (goods plus postage minus point
 * discount minus coupon), so those views act as shared state that each recalculation parses back
 * into numbers. Typing in the points field turns points into a discount and refreshes the total.
 * Submitting posts a create-order request and, on result code "0000", hands the server's order id
 * and cost to the payment screen.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.activity.pay.PayOneActivity;
import com.android.ddweb.fits.adapter.RecommendAdapter;
import com.android.ddweb.fits.adapter.RecommendedAdapter;
import com.android.ddweb.fits.bean.GenerateOrders;
import com.android.ddweb.fits.bean.Invoice;
import com.android.ddweb.fits.bean.Invoices;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.common.ActivityUtil;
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

/**
 * Implements TextWatcher itself so it can be registered on the points field, which happens only
 * after the preview reply has been parsed.
 */
public class OrderActivity extends ThreadBaseActivity implements
		TextWatcher {

	/**
	 * Points-to-spend input; its digits are sent as the point amount when the order is created,
	 * and this activity watches it to refresh the discount.
	 */
	private EditText btn_pointToUse;

	private Button btn_orderSubmit;// 提交按钮

	private ImageView iv_checkBox;

	private RelativeLayout relativeLayout_maillingInfo;
	private RelativeLayout relativeLayout_deliverMethod;
	private RelativeLayout relativeLayout_invoiceDetail;
	private RelativeLayout relativeLayout_coupon;
	private RelativeLayout linearLayout_cartContent;// 商品布局

	private TextView tv_setDefault; // 设为默认的位置

	private TextView tv_name; // 收件人名字
	private TextView tv_phone;// 收件人电话
	private TextView tv_address;// 收货人地址
	private TextView tv_methodInfo;// 运输方式
	private TextView tv_deliverTimeInfo;// 送货日期
	private TextView tv_totalPointLimit;// 可用积分额度
	private TextView tv_userPoint;// 拥有的积分
	private TextView tv_totalRmb;// 总商品金额
	private TextView tv_postage;// 邮费
	private TextView tv_pointDiscount;// 积分折扣
	private TextView tv_coupon; // 优惠券
	private TextView tv_totalCost;// 应付总额
	private TextView tv_invoiceType; // 发票类型
	private TextView tv_invoiceContent; // 商品明细
	private TextView tv_invoiceTitle; // 发票抬头
	private TextView tv_user; // 积分
	private TextView tv_totalPoint; // 积分
	private TextView tv_biaoti; // 客户默认地址
	private TextView tv_couponDiscount; // 优惠券折扣

	private RelativeLayout setDefault;

	private ImageView iv_nameImage;

	private ImageView iv_tel;

	private Integer deliverMethodsid;

	private Double totalPrice; // 该值用于优惠券验证

	/**
	 * Set in initAdinfoshop and read by onTextChanged, so it stays null until the preview reply
	 * has been handled.
	 */
	private Integer pointLimit; // 本次积分抵扣的值
	/**
	 * Formatted order cost from the create-order reply, filled by initshop and passed to the
	 * payment screen.
	 */
	private String totalCost; // pay传值

	/**
	 * Prints no leading zero below 1, so 0.5 formats as ".50"; this is why every formatted amount
	 * starting with "." gets a "0" prepended.
	 */
	private DecimalFormat df = new DecimalFormat("#.00");

	private RecommendAdapter index_adapter; // viewpage的adapter
	private List<RecommendedAdapter> gridview_adapter = new ArrayList<RecommendedAdapter>();
	// 用于viewpager的gridview List
	private List<GridView> gridViewList = new ArrayList<GridView>();
	private List<Mall> gridCenter = new ArrayList<Mall>();
	private ViewPager index_viewpager;// 顶部商品的滑动条
	private PointTips index_pointTips; // 顶部滑动条的点 （自定义控件）
	/**
	 * Number of cart images per ViewPager page.
	 */
	private static final int GRIDVIEW_ITEM_COUNT = 3;
	private Invoice invoice;
	/**
	 * Sent both when making an address the default and when creating the order; set from the
	 * preview reply or from the chosen address.
	 */
	private int id; // 收货人列表中id的值

	private Double num;
	private Double num2; // 优惠券返回值
	private Double num4;
	private Double nums;
	private Double numss;
	private Invoice invoice1; // 地址传值的
	/**
	 * Coupon picked on the coupon screen; its tel field carries the discount amount and its id is
	 * sent as the coupon id.
	 */
	private Invoice invoice2;
	/**
	 * Current invoice choice, handed back to the invoice screen when it reopens and read by shop()
	 * for the title.
	 */
	private Invoices invoices;
	private int orderid; // 订单的id值
	/**
	 * Guards the body of onCreate; it starts true and is set false at the end of the first pass.
	 */
	private boolean flag = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Later calls on the same instance skip the whole block, including super.onCreate.
		if (flag) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_order);

			this.initCustomStringSpinnerActionBar("填写订单", true, "");

			this.findViewById();
			// Asynchronous: the click listeners and the points TextWatcher are attached only when
			// this request succeeds.
			send();

			Date today = new Date();
			// Shows tomorrow as the delivery date by adding 86,400,000 ms (24 hours) to the
			// current time.
			today.setTime(today.getTime() + 1000 * 60 * 60 * 24);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			tv_deliverTimeInfo.setText(sdf.format(today));
			flag = false;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent maps to -1, which matches no case, so a child screen closed without data
		// changes nothing.
		switch (data == null ? -1 : requestCode) {
		case 111:// 回调发票页面传递的值
			invoices = data.getParcelableExtra("invoices");
			if (invoices != null) {
				String fapiao = "无发票";
				// Choosing no invoice clears type and content and puts that name in the title
				// view, which shop() then sends as the title.
				if (invoices.getInvoices_name().equals(fapiao)) {
					tv_invoiceType.setText(null);
					tv_invoiceTitle.setText(invoices.getInvoices_name());
					tv_invoiceContent.setText(null);
				} else {
					tv_invoiceType.setText(invoices.getInvoices_name());
					if (invoices.getInvoices_up() != "") {
						String up = invoices.getInvoices_up();
						// Titles longer than 8 characters show only their first 5 plus "...", e.g.
						// a 10-character title shows 5 characters and the ellipsis; shop() sends
						// the full title from invoices, not this text.
						if (up.length() > 8) {
							String upstring = up.substring(0, 5);
							tv_invoiceTitle.setText(upstring + "...");
						} else {
							tv_invoiceTitle.setText(up);
						}

					} else {
						tv_invoiceTitle.setText("");
					}

					if (invoices.getInvoices_product() != "") {
						tv_invoiceContent
								.setText(invoices.getInvoices_product());
					} else {
						tv_invoiceContent.setText(null);
					}
				}
			}
			break;

		case 222: // 地址修改回调传值
			// The chosen address replaces the preview's id for both order creation and setting the
			// default.
			invoice1 = data.getParcelableExtra("choose");
			if (invoice1 != null) {
				// Re-shows the rows that initAdinfoshop hides when the preview carried no address.
				setDefault.setVisibility(View.VISIBLE);
				iv_tel.setVisibility(View.VISIBLE);
				iv_nameImage.setVisibility(View.VISIBLE);
				id = invoice1.getId();
				tv_biaoti.setText("");
				System.out.println("this is name" + invoice1.getAddress());
				tv_name.setText(invoice1.getName());
				String tel = invoice1.getTel();

				tv_phone.setText(tel);
				if (tv_totalCost.getText().toString() == null) {
					tv_totalCost.setText("￥" + df.format(invoice1.getPostage()));
				} else {
					// The total text starts with "￥", so the first character is stripped before
					// parsing. The shown postage is then swapped for the address's, e.g. "￥100.00"
					// with postage 0.00 and 10.0 gives "￥110.00".
					String tv_totalCostnum = tv_totalCost.getText().toString()
							.substring(1);
					Double zongjia = Double.parseDouble(tv_totalCostnum)
							- Double.parseDouble(tv_postage.getText().toString()) + invoice1.getPostage();

					tv_totalCost.setText("￥" + df.format(zongjia));
				}

				tv_address.setText(invoice1.getProvince() + invoice1.getCity()
						+ invoice1.getAddress());
				// State 0 shows the ticked default mark; any other state shows an empty box and
				// makes the row clickable to set this address as the server default.
				if (invoice1.getState() == 0) {
					iv_checkBox.setBackgroundResource(R.mipmap.tick_after_3x);
				} else {
					iv_checkBox.setBackgroundResource(R.mipmap.tick_before_3x);
					setDefault.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							setDefaultMaillingInfo();
						}
					});
				}
				// Postage text is written only after the total is adjusted, because that
				// adjustment subtracts the old postage text.
				if (invoice1.getPostage() != null) {
					String postageString = df.format(invoice1.getPostage());
					if (postageString.startsWith(".")) {
						postageString = "0" + postageString;
					}
					tv_postage.setText(postageString);
				}

			}
			break;
		case 333:// 优惠券回调传值
			invoice2 = data.getParcelableExtra("youhui");
			if (invoice2 != null) {
				// The coupon amount arrives as a decimal string in the tel field;
				// Double.parseDouble throws NumberFormatException if it is not numeric.
				Double youhui = Double.parseDouble(invoice2.getTel());
				tv_couponDiscount.setText(df.format(youhui));
				tv_coupon.setText(df.format(youhui));
				// Parsing back the formatted text rounds the coupon to two decimals before it
				// enters the total.
				num2 = Double.parseDouble(tv_coupon.getText().toString());
				System.out.println("this is num4+" + num4);
				Double qian = Double.parseDouble(tv_totalRmb.getText()
						.toString());
				Double hou = Double.parseDouble(tv_postage.getText().toString());
				Double zuo = Double.parseDouble(tv_pointDiscount.getText()
						.toString());
				// The total is rebuilt from its parts, e.g. 100.00 goods + 10.00 postage - 5.00
				// points - 20.00 coupon = 85.00, shown as "￥85.00".
				nums = qian + hou - zuo - num2;
				String totalCost = df.format(nums);
				if (totalCost.startsWith(".")) {
					totalCost = "0" + totalCost;
				}
				tv_totalCost.setText("￥" + totalCost);
			}
			break;
		}
	}

	/**
	 * Called from send()'s success handler, so none of these rows or the submit button respond
	 * until the preview has loaded.
	 */
	private void init() {
		// 收货地址点击
		relativeLayout_maillingInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderActivity.this, Edit_ChooseActivity.class);
				// The result comes back through onActivityResult under code 222.
				startActivityForResult(intent, 222);
			}
		});

		// 发票信息点击
		relativeLayout_invoiceDetail
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(OrderActivity.this, InvoiceActivity.class);
						if (!tv_invoiceTitle.getText().toString().trim()
								.equals("无发票")
								|| tv_invoiceTitle.getText().toString().trim() != null) {
							intent.putExtra("orderinvoice",
									tv_invoiceTitle.getText().toString().trim());
						}
						// Passes the current invoice choice, null before the first pick, so the
						// invoice screen can start from it.
						intent.putExtra("invoiceDetail",invoices);
						startActivityForResult(intent, 111);
					}
				});

		// 优惠券信息点击
		relativeLayout_coupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderActivity.this, CouponsActivity.class);
				// 此totalPrice值用于判断优惠券不可使用的标志
				intent.putExtra("thisistotalPrice", totalPrice);
				startActivityForResult(intent, 333);
			}
		});

		btn_orderSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shop();// 生成订单模块
			}
		});
	}

	// 获取控件
	private void findViewById() {
		// pointTips
		index_pointTips = (PointTips) findViewById(R.id.index_pointTips);
		// textView定义
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_setDefault = (TextView) findViewById(R.id.tv_setDefault);
		tv_methodInfo = (TextView) findViewById(R.id.tv_methodInfo);
		tv_deliverTimeInfo = (TextView) findViewById(R.id.tv_deliverTimeInfo);
		tv_totalPointLimit = (TextView) findViewById(R.id.tv_totalPointLimit);
		tv_userPoint = (TextView) findViewById(R.id.tv_userPoint);
		tv_totalRmb = (TextView) findViewById(R.id.tv_totalRmb);
		tv_postage = (TextView) findViewById(R.id.tv_postage);
		tv_pointDiscount = (TextView) findViewById(R.id.tv_pointDiscount);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		tv_totalCost = (TextView) findViewById(R.id.tv_totalCost);
		tv_invoiceType = (TextView) findViewById(R.id.tv_invoiceType);
		tv_invoiceTitle = (TextView) findViewById(R.id.tv_invoiceTitle);
		tv_invoiceContent = (TextView) findViewById(R.id.tv_invoiceContent);
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_totalPoint = (TextView) findViewById(R.id.tv_totalPoint);
		tv_biaoti = (TextView) findViewById(R.id.tv_biaoti);
		tv_couponDiscount = (TextView) findViewById(R.id.tv_couponDiscount);
		setDefault = (RelativeLayout) findViewById(R.id.setDefault);
		// EditText
		btn_pointToUse = (EditText) findViewById(R.id.btn_pointToUse);
		// Button
		btn_orderSubmit = (Button) findViewById(R.id.btn_orderSubmit);
		// imageView
		iv_checkBox = (ImageView) findViewById(R.id.iv_checkBox);
		// RelativeLayout
		relativeLayout_maillingInfo = (RelativeLayout) findViewById(R.id.relativeLayout_maillingInfo);
		relativeLayout_coupon = (RelativeLayout) findViewById(R.id.relativeLayout_coupon);
		linearLayout_cartContent = (RelativeLayout) findViewById(R.id.linearLayout_cartContent);

		relativeLayout_deliverMethod = (RelativeLayout) findViewById(R.id.relativeLayout_deliverMethod);
		relativeLayout_invoiceDetail = (RelativeLayout) findViewById(R.id.relativeLayout_invoiceDetail);
		// index_ViewPager
		index_viewpager = (ViewPager) findViewById(R.id.index_viewpager);
		iv_nameImage = (ImageView) findViewById(R.id.iv_nameImage);
		iv_tel = (ImageView) findViewById(R.id.iv_tel);
	}

	/**
	 * Posts the order-preview request with a PersistentCookieStore attached to the client.
	 */
	private void send() {
		String requestUrl = ReqPackageStoreGood.getDingDan();
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		// Cookie保存到本地
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Order matters: init() adds the listeners, initAdinfoshop fills the amount views
				// and sets pointLimit, and only then is the TextWatcher added, since onTextChanged
				// reads pointLimit and afterTextChanged parses those views.
				init();
				initAdinfoshop(content);
				btn_pointToUse.addTextChangedListener(OrderActivity.this);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On failure nothing is initialised, so the screen stays without listeners after
				// the error toast.
				hideProgressDialog();
				Toast.makeText(OrderActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
				Log.e("TAG", String.valueOf(content));
			}

		};
		asyncHttpClient.post(requestUrl, handler);
	}

	/**
	 * Asks the server to make the current address id the default; on "0000" it ticks the box and
	 * shows infoMap.reason, otherwise infoMap.errorMsg.
	 */
	private void setDefaultMaillingInfo() {
		String requestUrl = ReqPackageStoreGood.setDefaultMaillingInfo(id);
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		// Cookie保存到本地
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject result = JSONObject.parseObject(content);
				if (result.getString("resultCode").equals("0000")) {
					iv_checkBox.setBackgroundResource(R.mipmap.tick_after_3x);

					System.out.println(result.getJSONObject("infoMap"));
					Toast.makeText(OrderActivity.this,
							result.getJSONObject("infoMap").getString("reason"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							OrderActivity.this,
							result.getJSONObject("infoMap").getString(
									"errorMsg"), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				Toast.makeText(OrderActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
				Log.e("TAG", String.valueOf(content));
			}

		};
		asyncHttpClient.post(requestUrl, handler);
	}

	// 订单加载实现
	private void initAdinfoshop(String content) {

		// 获取订单页面信息data，并解析
		JSONObject result = JSONObject.parseObject(content);

		// The reply is read as infoMap holding maillinginfo, userPoint, postage and cartPreview
		// (totalPointLimit, totalPrice and the cart array).
		JSONObject info = result.getJSONObject("infoMap");

		JSONObject maillinginfo = info.getJSONObject("maillinginfo");

		System.out
				.println("-----------------------------------------------------address from server"
						+ info);

		// With no saved address the address rows are hidden and id keeps its previous value (0 on
		// first load) until one is picked under code 222.
		if (maillinginfo != null) {
			id = maillinginfo.getInteger("id");
			tv_name.setText(maillinginfo.getString("name"));
			String tel = maillinginfo.getString("tel");
			tv_phone.setText(tel);
			tv_address.setText(maillinginfo.getString("province")
					+ maillinginfo.getString("city")
					+ maillinginfo.getString("area")
					+ maillinginfo.getString("address"));
			iv_checkBox.setBackgroundResource(R.mipmap.tick_after_3x);
			tv_biaoti.setText("");
		} else {
			setDefault.setVisibility(View.GONE);
			iv_tel.setVisibility(View.GONE);
			iv_nameImage.setVisibility(View.GONE);
		}

		// Starts with no invoice; shop() sends this title text unless an invoice with another name
		// is chosen.
		tv_invoiceTitle.setText("无发票");

		// pointLimit becomes the lower of the cart limit and the user's points, e.g. limit 500
		// with 300 points gives 300; both are unboxed in the comparison, so a missing key throws
		// NullPointerException.
		Integer totalPointLimit = info.getJSONObject("cartPreview")
				.getInteger("totalPointLimit");
		Integer userPoint = info.getInteger("userPoint");
		// 判断用户积分是否足以支付商品折扣价格
		if (userPoint >= totalPointLimit) {
			pointLimit = totalPointLimit;

		} else {
			pointLimit = userPoint;
		}
		tv_totalPoint.setText(totalPointLimit.toString());

		// 积分使用（基于rmb折扣，拥有积分必须大于所需积分）
		JSONObject cartPreview = info.getJSONObject("cartPreview");
		tv_user.setText(userPoint.toString());

		// The point discount and points are read straight from the views, so both must already
		// hold numeric text; parseDouble throws on empty text.
		Double num1 = Double.parseDouble(tv_pointDiscount.getText().toString());
		Double btn_pointToUsedouble = Double.parseDouble(btn_pointToUse
				.getText().toString().trim());
		// num2 is assigned only here and by a coupon pick, and the sum below unboxes it, so it
		// must be set by then.
		if (btn_pointToUsedouble == 0) {
			tv_coupon.setText("0.00");
			num2 = Double.parseDouble(tv_coupon.getText().toString());
		}

		// 邮费金额
		Double postage = info.getDouble("postage");
		String postageString = df.format(postage);
		if (postageString.startsWith(".")) {
			postageString = "0" + postageString;
		}
		tv_postage.setText(postageString);

		// Postage is parsed back from its formatted text so the total uses the same rounded value
		// that is shown.
		Double num3 = Double.parseDouble(tv_postage.getText().toString());
		System.out.println("!!!!!!!!!!!!!!!" + num3);
		// 原价金额
		totalPrice = cartPreview.getDouble("totalPrice");
		String totalPriceString = df.format(totalPrice);
		if (totalPriceString.startsWith(".")) {
			totalPriceString = "0" + totalPriceString;
		}
		tv_totalRmb.setText(totalPriceString);

		num4 = Double.parseDouble(tv_totalRmb.getText().toString());
		// Payable total = goods + postage - coupon - points, e.g. 99.50 + 10.00 - 0.00 - 0.00 =
		// 109.50, shown as "￥109.50".
		nums = num4 + num3 - num2 - num1;
		String totalCost = df.format(nums);
		if (totalCost.startsWith(".")) {
			totalCost = "0" + totalCost;
		}
		tv_totalCost.setText("￥" + totalCost);

		// Clearing first keeps a repeated load from appending duplicate items.
		gridCenter.clear();
		// 列表显示
		JSONArray jsonArray = cartPreview.getJSONArray("cart");

		// 循环解析购物车中的商品
		if (jsonArray != null) {
			// Each cart entry becomes a Mall with a placeholder icon, an image URL built from
			// goodInfo.smallimg and the good's id.
			for (Object object : jsonArray) {

				JSONObject objectCart = JSONObject.parseObject(object
						.toString());
				JSONObject goodInfo = objectCart.getJSONObject("goodInfo");

				Mall mall = new Mall();
				mall.setItembg(R.mipmap.ic_launcher);
				mall.setUrl("http://shop.example:8080/deadmine/"
						+ goodInfo.getString("smallimg"));
				mall.setId(goodInfo.getInteger("id"));

				gridCenter.add(mall);

			}
		}
		// An empty cart hides the strip instead of building a pager with no pages.
		if (gridCenter != null && !gridCenter.isEmpty()) {
			initIndexView();

		} else {
			linearLayout_cartContent.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds the create-order request from the address id, the points typed (0 when the field is
	 * empty), invoice type, content and title, and the coupon id (null when none was picked).
	 */
	private void shop() {
		Integer couponid = null;
		if (invoice2 != null) {
			couponid = invoice2.getId();
		}
		String pointText = btn_pointToUse.getText().toString();
		String invoiceTitle = tv_invoiceTitle.getText().toString();
		// When a real invoice was chosen its full title is sent rather than the possibly shortened
		// view text.
		if (invoices != null && !invoices.getInvoices_name().equals("无发票")) {
			invoiceTitle = invoices.getInvoices_up();
		}
		String requestUrl = ReqPackageStoreGood.getCreateOrder(
				id,
				TextUtils.isEmpty(pointText) ? 0 : Integer.parseInt(pointText),
				tv_invoiceType.getText().toString(), tv_invoiceContent.getText()
						.toString(), invoiceTitle,
				couponid);
		System.out.println("!!!!!!!!!!!!!!!!!!" + requestUrl);
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		// Cookie保存到本地
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject result = JSONObject.parseObject(content);
				// initshop runs first so the order id and cost it stores are ready for the payment
				// extras.
				if (result.getString("resultCode").equals("0000")) {
					toast("生成订单成功");
					initshop(content);
					Intent intent = new Intent(OrderActivity.this,
							PayOneActivity.class);
					GenerateOrders generateOrders = new GenerateOrders();

					System.out.println("this is totalCost=" + orderid);
					generateOrders.setPay_RMB(totalCost);
					generateOrders.setId(orderid);
					generateOrders.setZidaun(1);
					intent.putExtra("orderPayRMB", generateOrders);
					OrderActivity.this.startActivity(intent);
					// Closes this screen and also the activity second from the end of
					// ActivityUtil.mAllActivityList, which needs that list to hold at least two
					// entries.
					finish();
					ActivityUtil.mAllActivityList.get(
							ActivityUtil.mAllActivityList.size() - 2).finish();

				} else {
					// Any result code other than "0000" is reported to the user as a missing
					// address.
					toast("请填写收货地址");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				Toast.makeText(OrderActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
				Log.e("TAG", String.valueOf(content));
			}

		};
		asyncHttpClient.post(requestUrl, handler);
	}

	/**
	 * Stores the new order's id and its cost formatted to two decimals, e.g. 0.5 becomes "0.50";
	 * without orderInfo both keep their previous values.
	 */
	private void initshop(String content) {
		System.out.println("createOrder result = " + content);
		JSONObject result = JSONObject.parseObject(content);
		JSONObject info = result.getJSONObject("infoMap");
		JSONObject orderInfo = info.getJSONObject("orderInfo");
		if (orderInfo != null) {
			orderid = orderInfo.getInteger("id");
			Double cost = orderInfo.getDouble("totalCost");
			totalCost = df.format(cost);
			if (totalCost.startsWith(".")) {
				totalCost = "0" + totalCost;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Turns typed points into a discount at 100 points per unit, e.g. 250 points gives 2.50;
	 * entries above pointLimit are clamped to it.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An emptied field means no points are used, so the discount becomes 0.00.
		if (TextUtils.isEmpty(btn_pointToUse.getText().toString())) {

			tv_pointDiscount.setText("0.00");
		} else {
			Double doubles = 0.0;
			Integer integers = 0;
			try {
				Integer inputValue = Integer.parseInt(btn_pointToUse.getText()
						.toString());
				// Rewriting the field when clamping fires this listener again with the limit
				// itself, which then passes this check.
				if (inputValue > pointLimit) {
					// 当输入大于最大积分，则积分使用至最大值
					doubles = pointLimit / 100.0;
					btn_pointToUse.setText(pointLimit.toString());
				} else {
					// 积分不大于最大积分正常抵扣
					doubles = inputValue / 100.0;
				}
				String ss = df.format(doubles);
				if (ss.indexOf(".") == 0) {
					ss = "0" + ss;
				}
				tv_pointDiscount.setText(ss);
			} catch (NumberFormatException e) {
				Toast.makeText(OrderActivity.this, "输入了非法字符", Toast.LENGTH_SHORT)
						.show();
				btn_pointToUse.setText("");
			}

		}
	}

	/**
	 * Runs after onTextChanged for each edit and rebuilds the total from the goods, postage, point
	 * and coupon views; Double.valueOf throws if any of them holds non-numeric text.
	 */
	@SuppressWarnings("unused")
	@Override
	public void afterTextChanged(Editable s) {
		String aaa = tv_totalRmb.getText().toString();
		String bbb = tv_postage.getText().toString();
		String ccc = tv_pointDiscount.getText().toString();
		String ddd = tv_coupon.getText().toString();
		Double eee = Double.valueOf(aaa) + Double.valueOf(bbb)
				- Double.valueOf(ccc) - Double.valueOf(ddd);
		String total = df.format(eee);
		if (total.startsWith(".")) {
			String totals = "0" + total;
			tv_totalCost.setText("￥" + totals);
		} else {
			tv_totalCost.setText("￥" + df.format(eee));
		}
	}

	/**
	 * Splits gridCenter into pages of three images, one GridView per page, and shows them in
	 * index_viewpager with a dot indicator when there is more than one page.
	 */
	private void initIndexView() {

		// 加载viewPage设配器
		int leftItem = gridCenter.size(); // 剩余商品总数
		ArrayList<RecommendedAdapter> temp_adapter = new ArrayList<RecommendedAdapter>(); // 临时gridview设配器list

		// Example with 7 items: sublists 0-3, 3-6 and 6-7 are built while leftItem goes 7, 4, 1,
		// then -2, which ends the loop after three pages.
		for (int i = 0; leftItem > 0; i++) {
			if (leftItem >= GRIDVIEW_ITEM_COUNT) { // 剩余商品不少于3个
				// subList returns views backed by gridCenter, so gridCenter must not be
				// structurally changed while these adapters are in use.
				List<Mall> tempList = gridCenter.subList(i
						* GRIDVIEW_ITEM_COUNT, (i + 1) * GRIDVIEW_ITEM_COUNT);
				RecommendedAdapter tempAdapter = new RecommendedAdapter(this,
						tempList);
				temp_adapter.add(tempAdapter);
			} else { // 剩余商品小于3个
				List<Mall> tempList = gridCenter.subList(i
						* GRIDVIEW_ITEM_COUNT, i * GRIDVIEW_ITEM_COUNT
						+ leftItem);
				RecommendedAdapter tempAdapter = new RecommendedAdapter(this,
						tempList);
				temp_adapter.add(tempAdapter);
			}
			leftItem -= GRIDVIEW_ITEM_COUNT;
		}

		gridViewList.clear();
		gridview_adapter = (ArrayList<RecommendedAdapter>) temp_adapter.clone();
		for (int i = 0; i < gridview_adapter.size(); i++) {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = mInflater.inflate(R.layout.viewpage_gridview, null);
			GridView tempGridView = (GridView) view.findViewById(R.id.vp_gv);
			// A transparent selector removes the default highlight on grid items.
			tempGridView.setSelector(new ColorDrawable(0));
			tempGridView.setAdapter(gridview_adapter.get(i));
			gridViewList.add(tempGridView);
		}

		index_adapter = new RecommendAdapter(OrderActivity.this, gridViewList);
		index_viewpager.setAdapter(index_adapter);
		// With a single page the indicator is hidden and no page listener is set.
		if (index_adapter.getGridViewListSize() > 1) {
			index_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					// While scrolling, the dot follows the page at the left edge, taken modulo the
					// page count.
					int current = arg0 % index_adapter.getGridViewListSize();
					index_pointTips.setCurrent(current);
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			index_pointTips.setPointSize(index_adapter.getGridViewListSize());
			index_pointTips.setCurrent(0);
		} else {
			index_pointTips.setVisibility(View.GONE);
		}
	}

}
