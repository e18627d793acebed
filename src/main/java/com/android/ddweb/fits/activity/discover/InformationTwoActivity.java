/*
 * Loads a list of reading-center entries for the type id the caller passes in, and opens the H5
 * detail page for a tapped entry. onCreate reads the title and readid extras, sets the action bar
 * title and calls send, which posts the request with a persistent cookie store. On a "0000" result
 * the success handler attaches an adapter over the list field, has init parse the JSON into Mall
 * items appended to that list, and installs the item click handler. Any other result code shows
 * the server's infoMap.errormsg as a toast.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.InformationTwoAdapter;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.network.req.ReqPackageDiscover;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InformationTwoActivity extends ThreadBaseActivity {
	/**
	 * Extras from the starting intent; onCreate and send both read from it, so it must be set
	 * before send runs.
	 */
	private Bundle bundle;
	private ListView listview;
	/**
	 * Items are only ever appended, so a list position matches the element's position in
	 * resultList.
	 */
	private List<Mall> list = new ArrayList<Mall>();
	private String titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_two);
		listview = (ListView) findViewById(R.id.listview);
		// 接收发现页面传过来的类型，标题等
		bundle = getIntent().getExtras();
		// 标题
		titles = bundle.getString("title");
		initCustomStringSpinnerActionBar(titles, true, "");
		send();
	}

	/**
	 * 获取列表对象的方法
	 */
	private void send() {
		// getInt returns 0 when the readid extra is absent, so the request then asks for type 0.
		Integer readid = bundle.getInt("readid");//接收readid
		String requestUrl = ReqPackageDiscover.getReadCenterListByType(readid);
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient
				.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this,0) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject jo = JSONObject.parseObject(content);
				String resultCode = jo.getString("resultCode");//取出resultCode，判断是否为0000，如果是，代表网络获取成功！
				if (resultCode.equals("0000")) {
					// The adapter is constructed with the list field, and init appends the parsed
					// items to that field afterwards.
					listview.setAdapter(new InformationTwoAdapter(
							InformationTwoActivity.this, list));
					init(content);//传入content，调用init()进行json解析
					listview.setOnItemClickListener(new OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(InformationTwoActivity.this,
									InformationH5Activity.class);
							// position indexes list directly, which lines up because items were
							// appended in response order; the value is null if the entry had no
							// readcenterid.
							Integer readcenterid = list.get(position).getNum();//将JSON解析得到的的readcenterid传递到子页面
							intent.putExtra("readcenterid", readcenterid);
							System.out.println("qqqqqqqqqqqq"+readcenterid+"");
							InformationTwoActivity.this.startActivityForResult(intent, 102);
						}
					});
				}else{
					InformationTwoActivity.this.toast(JSONObject.parseObject(content).getJSONObject("infoMap").getString("errormsg"));
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				InformationTwoActivity.this.hideProgressDialog();
				Toast toast = Toast.makeText(InformationTwoActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT);
				toast.show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		asyncHttpClient.post(requestUrl, handler);

	}

	/**
	 * Checks resultCode again, then maps each resultList element to a Mall: title becomes name,
	 * topictitle becomes type, readcenterid becomes num, the launcher icon becomes the item
	 * background, and imgurl is appended to a fixed server prefix to form url. Each element is
	 * turned back into text and reparsed as a JSONObject.
	 */
	private void init(String content) {

		JSONObject result = JSONObject.parseObject(content);//解析得到JSONObject
		System.out.println("this is result" + result);
		String resultCode = result.getString("resultCode");//取出resultCode判断是否为0000
		if (resultCode.equals("0000")) {
			JSONArray resultList = result.getJSONArray("resultList");//得到JSonaRry

			for (Iterator iterator = resultList.iterator(); iterator.hasNext();) {//开始循环JSonaRry
				JSONObject jsonobject = JSONObject
						.parseObject(iterator.next().toString());
				String title = jsonobject.getString("title");
				String topictitle = jsonobject.getString("topictitle");

				Integer readcenterid = jsonobject.getInteger("readcenterid");
				Long ldate = jsonobject.getLong("crdate");
				String imgurl = jsonobject.getString("imgurl");
				Mall mall = new Mall();
				mall.setName(title);
				mall.setType(topictitle);
				mall.setNum(readcenterid);// 存放的ID用来跳转用
				mall.setItembg(R.mipmap.ic_launcher);
				mall.setUrl("http://appcon.example:8080/deadmine/" + imgurl);
				list.add(mall);
			}
		}
	}
}
