/*
 * Lists the articles of one subscription category, given by the readid extra, and opens a tapped
 * article as a web page in H5WebViewActivity. send() posts the category request, and its handler
 * appends one Common bean per array element to datas, which the SubscriptionAdapter shows. A
 * pull-to-refresh clears datas up front and then refetches, so the old rows are gone before the
 * response arrives. Both callbacks call onLoad1 to end the list's refresh animation.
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
import com.android.ddweb.fits.activity.set.H5WebViewActivity;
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

public class SubscriptionCenterListActivity extends ThreadBaseActivity {
	private XListView listView;
	private List<Common> datas = new ArrayList<Common>();
	private int start = 0;
	private int pageSize = 20;
	private SubscriptionAdapter adapter;
	private long readid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomActionBar(R.string.discover_grid_dyzx, true, false, 0);
		setContentView(R.layout.activity_subscription_center);
		// Read under the same key the category screen writes; 0 when the extra is absent.
		readid = this.getIntent().getLongExtra("readid", 0);
		listView = (XListView) findViewById(R.id.list1);
		listView.setPullLoadEnable(false); // 是否可以加载更多
		listView.setPullRefreshEnable(true); // 是否允许刷新
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {// 下拉刷新
				// Cleared before the request is sent, so a failed refresh leaves datas empty.
				datas.clear();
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
				// Data rows start at position 1, so position 2 opens the article of datas.get(1).
				if (position > 0) {
					Intent intent = new Intent(SubscriptionCenterListActivity.this, H5WebViewActivity.class);
					// The page address ends with the bean's id, which the handler filled from
					// "readcenterid".
					intent.putExtra("url", "http://appcon.example:8080/deadmine/Readcenter/readCenterMainView.do?id="+datas.get(position-1).getId());
					startActivity(intent);
				}
			}
		});

		send();
	}

	private void onLoad1() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getResources().getString(R.string.p2refresh_refresh_lasttime) + DateTool.getDateAndTimeStringByPattern());
	}

	// 第三方网络框架 android Asynchronous http client
	public void send() {
		String requestUrl = ReqPackageSubscriptionCenter.getReadCenterListByType(readid);
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		com.android.kstones.AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);
		
		com.android.kstones.AsyncHttpResponseHandler handler = new com.android.kstones.AsyncHttpResponseHandler(SubscriptionCenterListActivity.this, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();
				onLoad1();
				// A PARSE_ERROR response is dropped without a toast, and datas is left as it was.
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					try {
						JSONArray result = JSONParser.parseJSONData(content);
						Common bean;
						int len = result.length();
						for (int i = 0; i < len; i++) {
							bean = new Common();
							// The mapping differs from the category screen: the id comes from
							// "readcenterid", the detail from "topictitle", and the image address
							// is the server path with the relative "imgurl" appended.
							bean.setId(result.getJSONObject(i).getInt("readcenterid"));
							bean.setTitle(result.getJSONObject(i).getString("title"));
							bean.setDetail(result.getJSONObject(i).getString("topictitle"));
							bean.setUrl("http://appcon.example:8080/deadmine/"+result.getJSONObject(i).getString("imgurl"));
							datas.add(bean);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						Toast.makeText(SubscriptionCenterListActivity.this, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				onLoad1();
				Toast.makeText(SubscriptionCenterListActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		asyncHttpClient.post(requestUrl, handler);
	}
}
