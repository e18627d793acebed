/*
 * Displays one subscription article whose id comes from the "id" extra. onCreate reads that id,
 * binds four TextViews in initView and then calls send() to fetch the detail. The handler fills
 * title, time, body and source from the "readCenter" object of the response, or shows the server's
 * own message when the response code is an error. initView must run before send() because both
 * callbacks write into the TextView fields it sets.
 */
package com.android.ddweb.fits.activity.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.network.req.ReqPackageSubscriptionCenter;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.DateTool;
import com.android.kstone.util.JSONParser;
import com.android.kstones.FasyncHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionCenterDetailActivity extends ThreadBaseActivity {
	/**
	 * Read once in onCreate and used only to build the detail request URL.
	 */
	private long id;
	private TextView title, detail, time, souce;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomActionBar(R.string.discover_grid_dyzx, true, false, 0);
		setContentView(R.layout.activity_subscription_center_detail);
		// With the extra absent this is 0, and send() still requests the detail for id 0; nothing
		// checks the value.
		id = this.getIntent().getLongExtra("id", 0);
		initView();
		send();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		detail = (TextView) findViewById(R.id.detail);
		time = (TextView) findViewById(R.id.time);
		souce = (TextView) findViewById(R.id.source);

	}

	private void send() {
		String requestUrl = ReqPackageSubscriptionCenter.getSubscriptionDetail(id);

		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		com.android.kstones.AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		// The store is built from this activity, so the request carries the cookies the app has
		// persisted.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);

		// Both callbacks hide the progress dialog first, so the dialog is dismissed whichever way
		// the request ends.
		com.android.kstones.AsyncHttpResponseHandler handler = new com.android.kstones.AsyncHttpResponseHandler(SubscriptionCenterDetailActivity.this, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					try {
						// The fields sit one level down, under the "readCenter" key of the parsed
						// body rather than its data array.
						JSONObject result = JSONParser.parseJSON(content).getJSONObject("readCenter");

						title.setText(result.getString("title"));
						// crdate is read as a number and formatted by DateTool.changeDate before
						// display.
						time.setText(DateTool.changeDate(result.getLong("crdate")));
						detail.setText(result.getString("topictext"));
						// The source line is written only when non-empty, so an empty
						// "topicsource" leaves the layout's text; a missing key throws instead,
						// after title, time and body were already set, and ends in the data-error
						// toast.
						if (!TextUtils.isEmpty(result.getString("topicsource"))) {
							souce.setText(result.getString("topicsource"));
						}

					} catch (JSONException e) {
						Toast.makeText(SubscriptionCenterDetailActivity.this, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					// Here an error code shows the message parsed from the server's response
					// rather than a fixed string.
					Toast.makeText(SubscriptionCenterDetailActivity.this, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				// The TextViews keep their layout text, and the raw body is logged, with "null"
				// when there is none.
				Toast.makeText(SubscriptionCenterDetailActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		asyncHttpClient.post(requestUrl, handler);
	}

	private void send1() {
		String requestUrl = ReqPackageSubscriptionCenter.getSubscriptionDetail(id);
		com.android.kstone.http.AsyncHttpClient asyncHttpClient = new com.android.kstone.http.AsyncHttpClient(requestUrl, new com.android.kstone.http.AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					try {
						JSONObject result = JSONParser.parseJSON(content).getJSONObject("readCenter");

						title.setText(result.getString("title"));
						time.setText(DateTool.changeDate(result.getLong("crdate")));
						detail.setText(result.getString("topictext"));
						if (!TextUtils.isEmpty(result.getString("topicsource"))) {
							souce.setText(result.getString("topicsource"));
						}

					} catch (JSONException e) {
						Toast.makeText(SubscriptionCenterDetailActivity.this, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SubscriptionCenterDetailActivity.this, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				Toast.makeText(SubscriptionCenterDetailActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		}, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
		mApp.getThreadPool().execute(asyncHttpClient);
	}
}
