/*
 * Collects a receiver's name, phone, province, city and street address, and checks that the
 * required ones are filled. It then posts them either as a new address or as an update of the
 * passed Invoice. The server's saved record is rebuilt as an Invoice and returned with RESULT_OK,
 * under an extra name that depends on the mode. On any failure the screen only shows a toast and
 * stays open.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.bean.Invoice;
import com.android.ddweb.fits.network.ReqBasePackage;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;


/**
 * 添加或修改收货地址。带 "choose"（Invoice）打开时修改该地址，保存后以 "orderproview" 返回；
 * 否则添加新地址，保存后以 "newMaillingInfo" 返回。
 */
public class AddressActivity extends ThreadBaseActivity {
	private EditText ed_name;
	private EditText ed_tel;
	private EditText ed_province;
	private EditText ed_city;
	private EditText ed_address;
	private Invoice invoice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		// Null means add mode. This field decides the title, the request built in rightEvent and
		// the name of the result's extra.
		invoice = getIntent().getParcelableExtra("choose");
		initCustomStringSpinnerActionBar(invoice == null ? "添加地址" : "修改地址", true, "保存");
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_tel = (EditText) findViewById(R.id.ed_tel);
		ed_province = (EditText) findViewById(R.id.ed_province);
		ed_city = (EditText) findViewById(R.id.ed_city);
		ed_address = (EditText) findViewById(R.id.ed_address);
		if (invoice != null) {
			ed_name.setText(invoice.getName());
			ed_tel.setText(invoice.getTel());
			ed_province.setText(invoice.getProvince());
			ed_city.setText(invoice.getCity());
			ed_address.setText(invoice.getAddress());
		}
	}

	@Override
	protected void rightEvent(View v) {
		final String name = ed_name.getText().toString().trim();
		final String tel = ed_tel.getText().toString().trim();
		final String province = ed_province.getText().toString().trim();
		final String city = ed_city.getText().toString().trim();
		final String address = ed_address.getText().toString().trim();
		// Province and city may be left empty; only the name, phone and detail address are
		// required.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(tel) || TextUtils.isEmpty(address)) {
			toast("请填写收货人、手机号码和详细地址");
			return;
		}
		// Every typed field goes through ReqBasePackage.encode before it enters the URL. The
		// update request also carries the invoice's id.
		String url = invoice == null
				? ReqPackageStoreGood.getAddMaillingInfo(ReqBasePackage.encode(name), ReqBasePackage.encode(tel), ReqBasePackage.encode(province), ReqBasePackage.encode(city), "", ReqBasePackage.encode(address))
				: ReqPackageStoreGood.getAddress(invoice.getId(), ReqBasePackage.encode(name), ReqBasePackage.encode(tel), ReqBasePackage.encode(province), ReqBasePackage.encode(city), ReqBasePackage.encode(address));
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		asyncHttpClient.setCookieStore(new PersistentCookieStore(this));
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject result = JSONObject.parseObject(content);
				// Any resultCode other than "0000" counts as failure and shows the errormsg from
				// infoMap. The activity stays open so the user can try again.
				if (!"0000".equals(result.getString("resultCode"))) {
					toast(result.getJSONObject("infoMap").getString("errormsg"));
					return;
				}
				// The Invoice sent back is filled from the returned maillingInfo, not from the
				// typed values, so the caller gets the server's id and state.
				JSONObject saved = result.getJSONObject("infoMap").getJSONObject("maillingInfo");
				Invoice back = new Invoice();
				back.setId(saved.getInteger("id"));
				back.setName(saved.getString("name"));
				back.setTel(saved.getString("tel"));
				back.setProvince(saved.getString("province"));
				back.setCity(saved.getString("city"));
				back.setAddress(saved.getString("address"));
				back.setState(saved.getInteger("state"));
				Intent intent = new Intent();
				intent.putExtra(invoice == null ? "newMaillingInfo" : "orderproview", back);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(AddressActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", "" + content);
			}
		};
		asyncHttpClient.post(url, handler);
	}
}
