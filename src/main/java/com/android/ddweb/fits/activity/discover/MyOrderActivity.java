/*
 * Lists the user's orders for one of three tabs and lets the user open or delete an order.
 * Selecting a tab sets state to 0, 1 or 2 and calls send, which fetches the order list for that
 * state, rebuilds datas from the response and refreshes the adapter that shares that list.
 * Clicking a row passes the order id, state and title to OrderDetailActivity. Long-pressing a row
 * asks for confirmation and posts a delete, and a successful delete calls send again so the
 * current tab reloads.
 */
package com.android.ddweb.fits.activity.discover;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.OrderAdapter;
import com.android.ddweb.fits.bean.Order;
import com.android.ddweb.fits.network.req.ReqPackageDiscover;
import com.android.ddweb.fits.ui.SegmentedRadioGroup;
import com.android.ddweb.fits.ui.listview.XListView;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.DateTool;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyOrderActivity extends ThreadBaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private SegmentedRadioGroup segmentedRadioGroup;
	private RadioButton r1, r2, r3;
	private XListView listView;
	/**
	 * The same list instance is handed to OrderAdapter, so send clears and refills it in place;
	 * assigning a new list here would leave the adapter showing the old one.
	 */
	private List<Order> datas = new ArrayList<Order>();
	private OrderAdapter adapter;
	private int start = 0;
	private int pageSize = 20;
	/**
	 * Current tab, 0, 1 or 2, set by onCheckedChanged; it picks both the request URL and the
	 * per-item filter in send, and is passed on to the detail screen.
	 */
	private int state = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomActionBar(R.string.me_myorder, true, false, 0);
		setContentView(R.layout.activity_myorder);
		segmentedRadioGroup = (SegmentedRadioGroup) findViewById(R.id.segmentgroup);
		segmentedRadioGroup.setOnCheckedChangeListener(this);
		r1 = (RadioButton) segmentedRadioGroup.findViewById(R.id.radiobutton1);
		r2 = (RadioButton) segmentedRadioGroup.findViewById(R.id.radiobutton2);
		r3 = (RadioButton) segmentedRadioGroup.findViewById(R.id.radiobutton3);
		r1.setText("待付款");
		r2.setText("已付款");
		r3.setText("待收货");
		listView = (XListView) findViewById(R.id.list1);
		// Only pull-to-refresh is enabled; load-more stays off, and its callback merely resets the
		// indicators through onLoad.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The reload waits 2000 ms on the main looper before sending; the refresh spinner
				// stays up until onLoad runs from one of the response callbacks.
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						start++;
						send();
					}
				}, 2000);
			}

			@Override
			public void onLoadMore() {
				onLoad();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are offset by the list header, so position 3 maps to datas index 2.
				if (position > 0) {
					Intent intent = new Intent(MyOrderActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("orderid", datas.get(position - 1).getId());
					intent.putExtra("state", state);
					intent.putExtra("title", datas.get(position - 1).getTitle());
					startActivity(intent);
				}
			}
		});

		adapter = new OrderAdapter(MyOrderActivity.this, datas);
		listView.setAdapter(adapter);
		ItemOnLongClick2();
		send();
	}

	/**
	 * Ends both pull indicators and stamps the header with the last-refresh label followed by the
	 * current date and time; send calls it on success and on failure, so the spinner is dismissed
	 * either way.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getResources().getString(
				R.string.p2refresh_refresh_lasttime)
				+ DateTool.getDateAndTimeStringByPattern());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the three buttons leave state unchanged but still trigger a reload.
		if (group == segmentedRadioGroup) {
			if (checkedId == R.id.radiobutton1) {
				state = 0;
			} else if (checkedId == R.id.radiobutton2) {
				state = 1;
			} else if (checkedId == R.id.radiobutton3) {
				state = 2;
			}
			send();
		}
	}

	/**
	 * 获取订单
	 */
	public void send() {
		// The URL depends only on state; cookies kept by PersistentCookieStore for this activity
		// are attached to the request.
		String requestUrl = ReqPackageDiscover.getStoreGood(state);
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient
				.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				MyOrderActivity.this);// 读取cookie
		asyncHttpClient.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(
				MyOrderActivity.this, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				onLoad();
				// Any code other than PARSE_ERROR is handled as a result list; PARSE_ERROR empties
				// the list instead of showing a message.
				int code = JSONParser.parseJSONCode(content);
				// 65535 is the server's failure code
				if (code != JSONParser.PARSE_ERROR) {
					try {
						JSONArray result = JSONParser.parseJSONData(content);
						// On a JSONException part way through, datas keeps only the orders added
						// before it and notifyDataSetChanged is skipped.
						datas.clear();
						int len = result.length();
						for (int i = 0; i < len; i++) {
							int itemState = result.getJSONObject(i).getInt(
									"state");
							// The filter reads state when the response arrives, not when it was
							// sent, so an item with "state" 1 is dropped while tab 0 is showing,
							// and a tab switch before the response lands filters with the new tab.
							if (itemState == state) {
								Order order = new Order();
								order.setId(result.getJSONObject(i)
										.getLong("id"));
								order.setGoodid(result.getJSONObject(i)
										.getInt("storegoodid"));
								order.setTitle(result.getJSONObject(i)
										.getString("name"));
								// With an "Rmb" key the amount gets the CNY prefix; otherwise the
								// "point" value gets the points prefix, and a missing "point"
								// throws JSONException.
								if (result.getJSONObject(i).has("Rmb")) {
									order.setOrderprice("CNY"
											+ result.getJSONObject(i).getString(
													"Rmb"));
								} else {
									order.setOrderprice("积分"
											+ result.getJSONObject(i).getString(
													"point"));
								}
								order.setOrdertime(DateTool
										.changeDate(result.getJSONObject(i)
												.getLong("crdate")));
								// The image path from "imgurl" is appended to a fixed image-server
								// base.
								order.setUrl("http://img.example:8080/deadmine/"
										+ result.getJSONObject(i).getString(
												"imgurl"));
								datas.add(order);
							}
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(MyOrderActivity.this,
								R.string.tips_data_error, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					datas.clear();
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				onLoad();
				Toast.makeText(MyOrderActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		// The call returns at once; all list updates happen in the callbacks above.
		asyncHttpClient.get(requestUrl, handler);// 发送请求
	}

	/**
	 * 删除未付款的订单
	 */
	public void deleteUnpaidOrder(long orderid) {
		// Uses the same cookie setup as send but POSTs; a non-error code calls send to reload the
		// current tab, while PARSE_ERROR shows the server's message and leaves the list untouched.
		String requestUrl = ReqPackageDiscover.deleteUnpaidOrder(orderid);
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient
				.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				MyOrderActivity.this);// 读取cookie
		asyncHttpClient.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(
				MyOrderActivity.this, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				int code = JSONParser.parseJSONCode(content);
				if (code != JSONParser.PARSE_ERROR) {
					send();
				} else {
					Toast.makeText(MyOrderActivity.this,
							JSONParser.parseJSONMessage(content),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(MyOrderActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		asyncHttpClient.post(requestUrl, handler);// 发送请求
	}

	/**
	 * Same delete request and callbacks as deleteUnpaidOrder, but sent as a GET through the kstone
	 * client on the inherited mThreadPool, without the cookie store.
	 */
	public void deleteUnpaidOrder1(long orderid) {
		final String requestUrl = ReqPackageDiscover
				.deleteUnpaidOrder(orderid);
		com.android.kstone.http.AsyncHttpResponseHandler handler = new com.android.kstone.http.AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				int code = JSONParser.parseJSONCode(content);
				if (code != JSONParser.PARSE_ERROR) {
					send();
				} else {
					Toast.makeText(MyOrderActivity.this,
							JSONParser.parseJSONMessage(content),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(MyOrderActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}

		};
		com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(
				requestUrl,
				handler,
				com.android.kstone.http.AsyncHttpClient.RequestType.GET,
				null);
		mThreadPool.execute(asyncHttpClient);
	}

	/**
	 * Installs the long-press handler that offers deletion; it checks no state, so the dialog
	 * appears on all three tabs.
	 */
	private void ItemOnLongClick2() {
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// position 0 is the list header
				if (position > 0) {
					// The confirm action sits on the negative button and there is no other button,
					// so cancelling means dismissing the dialog.
					new AlertDialog.Builder(MyOrderActivity.this)
							.setTitle("确定要删除订单吗？")
							.setNegativeButton(
									"确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											// datas is indexed when the button is pressed, not
											// when the dialog opened, so a reload in between can
											// shift which order the index points to.
											deleteUnpaidOrder(datas.get(
													position - 1).getId());
										}
									}).show();
				}
				// Returning true consumes the long press, so the item click does not also open the
				// detail screen.
				return true;
			}

		});
	}
}
