/*
 * Shows one order's details, using the id, title and state passed in the intent extras. onCreate
 * reads the extras before calling send, which builds its URL from orderid, runs the request on the
 * inherited thread pool and fills the text views from the response's orderinfo object. The same
 * response builds mCom, which the confirm button hands to PayActivity with isContinue set; until
 * that succeeds the button does nothing.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.activity.pay.PayActivity;
import com.android.ddweb.fits.bean.Common;
import com.android.ddweb.fits.network.req.ReqPackageDiscover;
import com.android.kstone.http.AsyncHttpClient;
import com.android.kstone.http.AsyncHttpResponseHandler;
import com.android.kstone.util.JSONParser;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends ThreadBaseActivity {
	private TextView titleText, order_jeText, order_jfdkText, order_fkfs,
			usernameText, mobileText, addressText;
	private Button btn;
	/**
	 * Defaults to 0 when the extra is absent; state also defaults to 0, which shows the pay
	 * button.
	 */
	private long orderid;
	private int state;
	private String title;
	/**
	 * Stays null until a detail response parses through goodname; the pay button checks it before
	 * starting PayActivity.
	 */
	private Common mCom;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomActionBar(R.string.me_myorder_detail, true, false,
				R.string.contact_us);
		setContentView(R.layout.activity_myorder_detail);

		titleText = (TextView) findViewById(R.id.title);
		order_jeText = (TextView) findViewById(R.id.order_je);
		order_jfdkText = (TextView) findViewById(R.id.order_jfdk);
		order_fkfs = (TextView) findViewById(R.id.order_fkfs);
		usernameText = (TextView) findViewById(R.id.username);
		addressText = (TextView) findViewById(R.id.address);
		mobileText = (TextView) findViewById(R.id.mobile);
		initIntent();
		btn = (Button) findViewById(R.id.btnok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCom != null) {
					Intent intent = new Intent(OrderDetailActivity.this,
							PayActivity.class);
					intent.putExtra("goodstore", mCom);
					intent.putExtra("isContinue", true);
					startActivity(intent);
				}

			}
		});
		// Only state 0 makes the button visible and labels it; other states keep whatever
		// visibility the layout gives it.
		if (state == 0) {
			btn.setVisibility(View.VISIBLE);
			btn.setText("确认支付");
		}
		send();
	}

	private void initIntent() {
		// Must run before send, which reads orderid to build the URL.
		orderid = getIntent().getLongExtra("orderid", 0);
		title = getIntent().getStringExtra("title");
		state = getIntent().getIntExtra("state", 0);
	}

	/**
	 * 获取订单
	 */
	public void send() {
		String requestUrl = ReqPackageDiscover.getStoreGoodDetail(orderid);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient(
				requestUrl,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// The progress dialog is hidden on both success and failure.
						hideProgressDialog();
						int code = JSONParser.parseJSONCode(content);
						// 65535 is the server's failure code
						if (code != JSONParser.PARSE_ERROR) {
							try {
								titleText.setText(title);
								JSONObject result = JSONParser
										.parseJSON(content);
								usernameText
										.setText("收货人："
												+ result.getJSONObject(
														"orderinfo").getString(
														"name"));
								int type = result.getJSONObject("orderinfo")
										.getInt("selltype");
								// selltype 0 shows the point deduction and the points payment
								// label; any other value shows the amount, and only 1 and 2 set a
								// payment label, so 3 leaves order_fkfs with its layout text.
								if (type == 0) {
									order_jfdkText
											.setText("积分抵扣:"
													+ result.getJSONObject(
															"orderinfo")
															.getString("point"));
									order_fkfs.setText("付款方式：积分");
								} else {
									// optString yields an empty string when "Rmb" is absent, so a
									// missing amount shows the bare prefix instead of throwing
									// like the getString calls around it.
									order_jeText
											.setText("订单金额:CNY-"
													+ result.getJSONObject(
															"orderinfo")
															.optString("Rmb"));
									if (type == 1) {
										order_fkfs.setText("付款方式：支付宝");
									} else if (type == 2) {
										order_fkfs.setText("付款方式：微信");
									}
								}

								mobileText.setText(result.getJSONObject(
										"orderinfo").getString("tel"));
								addressText.setText(result.getJSONObject(
										"orderinfo").getString("address"));
								// Built last, so a JSONException from any earlier field leaves
								// mCom null and the pay button inert; money uses optString and may
								// be empty.
								mCom = new Common();
								mCom.setId(result.getJSONObject("orderinfo")
										.getLong("id"));
								mCom.setMoney(result.getJSONObject("orderinfo")
										.optString("Rmb"));
								mCom.setTitle(result.getJSONObject("orderinfo")
										.getString("goodname"));
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(OrderDetailActivity.this,
										R.string.tips_data_error,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// On PARSE_ERROR the server's message text is shown and the views stay
							// as they were.
							Toast.makeText(OrderDetailActivity.this,
									JSONParser.parseJSONMessage(content),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						hideProgressDialog();
						Toast.makeText(OrderDetailActivity.this,
								R.string.tips_connection_error,
								Toast.LENGTH_SHORT).show();
						Log.e("TAG", String.valueOf(content));
					}
				}, AsyncHttpClient.RequestType.GET, null);
		// Runs the request on the thread pool inherited from ThreadBaseActivity.
		mThreadPool.execute(asyncHttpClient);
	}

}
