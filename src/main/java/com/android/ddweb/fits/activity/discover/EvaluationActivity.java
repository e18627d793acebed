/*
 * Shows the reviews for one product. onCreate reads the product id and two header texts from the
 * launching intent, then send issues one GET request for a page of comments. When the response
 * arrives, initAdinfo parses the JSON "resultList" into Evaluation objects and appends them to the
 * shared list. Only after that is a new adapter built over the list and bound to the ListView; a
 * failed request shows a toast instead.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.EvaluationAdapter;
import com.android.ddweb.fits.bean.Evaluation;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.LinkedList;
import java.util.List;

/**
 * 商品评论页面
 */

public class EvaluationActivity extends ThreadBaseActivity {
	private EvaluationAdapter evaluationsAdapter;// adapter
	private ListView listView;
	private int id;
	private TextView tv_name, tv_num;
	/**
	 * Both values are passed unchanged to getComments and nothing here changes start, so the
	 * request is always for page 1 with 20 entries.
	 */
	private int start = 1;
	private int pageSize = 20;
	/**
	 * Parsed reviews accumulate here, and the adapter is handed this same list.
	 */
	private List<Evaluation> list = new LinkedList<Evaluation>();

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		initCustomStringSpinnerActionBar("商品评价", true, "");
		listView = (ListView) findViewById(R.id.pingjia);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		// 取得从上一个Activity当中传递过来的Intent对象
		Intent intent = getIntent();
		// 从Intent当中根据key取得value
		this.id = intent.getIntExtra("pinglun", -1);
		tv_name.setText(intent.getStringExtra("pinglun1"));
		tv_num.setText(intent.getStringExtra("pinglun2"));
		// Must come after the intent is read because the URL is built from id; a missing "pinglun"
		// extra leaves id at -1.
		send();
	}

	private void send() {
		String url = ReqPackageStoreGood.getComments(id, start, pageSize);
		System.out.println("HHHHHHHHHHHHHHHHHHHHH" + url);
		FasyncHttpClient fasab = new FasyncHttpClient();
		AsyncHttpClient client = fasab.getAsyncHttpClient();
		Context context = this;
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(
				EvaluationActivity.this, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				EvaluationActivity.this.hideProgressDialog();
				// Parsing has to fill the list before the adapter is created so the ListView shows
				// the new entries.
				EvaluationActivity.this.initAdinfo(content);
				evaluationsAdapter = new EvaluationAdapter(
						EvaluationActivity.this, EvaluationActivity.this.list,
						null);
				listView.setAdapter(evaluationsAdapter);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(EvaluationActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
				// String.valueOf turns a null response body into the text "null" for the log.
				Log.e("TAG", String.valueOf(content));
			}
		};
		client.get(url, handler);
	}

	private void initAdinfo(String content) {
		JSONObject resu = JSONObject.parseObject(content);
		System.out.println("this is result" + resu);
		JSONArray resultJS = resu.getJSONArray("resultList");
		// A response without "resultList" leaves the list unchanged, so the view then shows no
		// rows.
		if (resultJS != null) {
			for (Object resultJSO : resultJS) {
				// Each element is reparsed from its string form, and a field absent from it comes
				// back as null.
				JSONObject ll = JSONObject.parseObject(resultJSO.toString());
				String tel = ll.getString("tel");
				Long crdate = ll.getLong("crdate");
				String comments = ll.getString("comments");
				Integer stars = ll.getInteger("stars");
				Evaluation evaluations = new Evaluation();
				evaluations.setComments(comments);
				evaluations.setStars(stars);
				evaluations.setCrdate(crdate);
				evaluations.setTel(tel);
				list.add(evaluations);
			}
		}
	}
}
