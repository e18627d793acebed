/*
 * Shows a pull-to-refresh list of subscription categories fetched from the server, and tapping a
 * row opens SubscriptionCenterListActivity for that row's id. onCreate wires the XListView, its
 * listener and a SubscriptionAdapter over the shared datas list, then calls send() for the first
 * load. send() posts the request with the persistent cookie store attached, and the response
 * handler turns each JSON array element into a Common bean that it appends to datas before
 * notifying the adapter. The refreshing flag is set by onRefresh and read by the handler, and it
 * decides whether old rows are cleared before the new ones are appended.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.SubscriptionAdapter;
import com.android.ddweb.fits.bean.Common;
import com.android.ddweb.fits.network.req.ReqPackageSubscriptionCenter;
import com.android.ddweb.fits.ui.listview.XListView;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.DateTool;
import com.android.kstone.util.JSONParser;
import com.android.kstones.FasyncHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SubscriptionCenterActivity extends ThreadBaseActivity {
	private XListView listView;
	/**
	 * The adapter is built over this same list object, so rows appear only after entries are added
	 * here and notifyDataSetChanged is called; the list is cleared and refilled but never
	 * replaced.
	 */
	private List<Common> datas = new ArrayList<Common>();
	private int start = 0;
	private int pageSize = 20;
	private SubscriptionAdapter adapter;
	/**
	 * Set true by a pull-to-refresh and reset by whichever handler callback runs next; the initial
	 * load leaves it false, so that response only appends.
	 */
	private boolean refreshing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomActionBar(R.string.discover_grid_dyzx, true, false, 0);
		setContentView(R.layout.activity_subscription_center);
		listView = (XListView) findViewById(R.id.list1);
		listView.setPullLoadEnable(false); // 是否可以加载更多
		listView.setPullRefreshEnable(true); // 是否允许刷新
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {// 下拉刷新
				// Clearing is left to the success handler, so the existing rows stay visible while
				// the request is in flight and survive a failed refresh.
				refreshing = true;
				send();
			}

			@Override
			public void onLoadMore() {// 上拉加载更多
				start++;
				send();
			}
		});

		adapter = new SubscriptionAdapter(this, datas);

		listView.setAdapter(adapter);

		// Item点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Data rows start at position 1, hence the offset: a tap at position 3 opens
				// datas.get(2).
				if (position > 0) {
					Intent intent = new Intent(SubscriptionCenterActivity.this, SubscriptionCenterListActivity.class);
					intent.putExtra("readid", datas.get(position - 1).getId());
					startActivity(intent);
				}
			}
		});

		send();
	}

	/**
	 * Ends both the refresh and load-more animations and stamps the header with the current time;
	 * both callbacks call it, so the list leaves its loading state after a response and after a
	 * failure alike.
	 */
	private void onLoad1() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getResources().getString(R.string.p2refresh_refresh_lasttime) + DateTool.getDateAndTimeStringByPattern());
	}

	// 第三方网络框架 android Asynchronous http client
	public void send() {
		String requestUrl = ReqPackageSubscriptionCenter.getSubscriptionList();
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		com.android.kstones.AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);
		
		com.android.kstones.AsyncHttpResponseHandler handler = new com.android.kstones.AsyncHttpResponseHandler(SubscriptionCenterActivity.this, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();
				onLoad1();
				// The flag is copied and reset before parsing, so even if parsing throws, the next
				// request appends unless another pull-to-refresh sets it again.
				boolean clear = refreshing;
				refreshing = false;
				// A response whose code parses as PARSE_ERROR is dropped without a toast, and the
				// list keeps its old rows.
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					try {
						JSONArray result = JSONParser.parseJSONData(content);
						// The clear comes only after parseJSONData returned an array, so a refresh
						// whose body yields no array keeps the old rows.
						if (clear) {
							datas.clear();
						}
						Common bean;
						int len = result.length();
						// An array of three objects appends three beans; a missing "readid",
						// "title" or "content" key throws partway, keeping the beans already added
						// and showing the data-error toast in place of the adapter notification.
						for (int i = 0; i < len; i++) {
							bean = new Common();
							bean.setId(result.getJSONObject(i).getInt("readid"));
							bean.setTitle(result.getJSONObject(i).getString("title"));
							bean.setDetail(result.getJSONObject(i).getString("content"));
							// Every row gets the same fixed image URL instead of a value from the
							// response.
							bean.setUrl("http://203.0.113.10:81/qsjy/appimage/headimage/880b60f9-4ca1-4a4a-9815-926dcb2176dc.jpg");
							datas.add(bean);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						Toast.makeText(SubscriptionCenterActivity.this, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				onLoad1();
				Toast.makeText(SubscriptionCenterActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				// Resetting here too means a failed refresh does not make the next ordinary load
				// clear the list.
				refreshing = false;
				Log.e("TAG", String.valueOf(content));
			}
		};
		asyncHttpClient.post(requestUrl, handler);
	}

	// 自己简单的封装网络请求
	public void send1() {
		String requestUrl = ReqPackageSubscriptionCenter.getSubscriptionList();
		com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(requestUrl, new com.android.kstone.http.AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();
				onLoad1();
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					try {
						JSONArray result = JSONParser.parseJSONData(content);
						Common bean;
						int len = result.length();
						for (int i = 0; i < len; i++) {
							bean = new Common();
							bean.setId(result.getJSONObject(i).getInt("readid"));
							bean.setTitle(result.getJSONObject(i).getString("title"));
							bean.setDetail(result.getJSONObject(i).getString("content"));
							bean.setUrl("http://203.0.113.10:81/qsjy/appimage/headimage/880b60f9-4ca1-4a4a-9815-926dcb2176dc.jpg");
							datas.add(bean);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						Toast.makeText(SubscriptionCenterActivity.this, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				onLoad1();
				Toast.makeText(SubscriptionCenterActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		}, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
		mApp.getThreadPool().execute(asyncHttpClient);
	}
}
