/*
 * Fetches the coupons the user can apply from the server, lists them, and hands the chosen coupon
 * back to the screen that opened this one. onCreate reads the order total from the intent and
 * calls send, which posts the request on a client that carries a cookie store. A success response
 * whose resultCode is "0000" is parsed by initAdinfoshop into the shared list, which then backs
 * both the adapter and the click handlers. The confirm button only prompts until a row is tapped.
 * After that it checks the coupon's minimum cost against the total, then returns result code 333
 * with an Invoice under "youhui".
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.CouponsAdapter;
import com.android.ddweb.fits.bean.Invoice;
import com.android.ddweb.fits.bean.Mall;
import com.android.ddweb.fits.network.req.ReqPackageStoreGood;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 可用优惠券
 */
public class CouponsActivity extends ThreadBaseActivity {

	private ListView lv_coupons;
	/**
	 * Filled by initAdinfoshop; the adapter and the row and button handlers all index into it by
	 * list position.
	 */
	private List<Mall> list= new ArrayList<>();
	private Mall mall; 
	private CouponsAdapter couponsAdapter;
	private Button bt_coupons;
	private boolean selected = true;
	/**
	 * Order total passed in as "thisistotalPrice"; each coupon's minimum cost is compared against
	 * it.
	 */
	private Double totalPrice;
	/**
	 * Carries the chosen coupon back to the caller in the result intent.
	 */
	private Invoice invoice2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons);
		initCustomStringSpinnerActionBar("使用优惠券", true, "");
		lv_coupons = (ListView)findViewById(R.id.lv_coupons);
		bt_coupons = (Button)findViewById(R.id.bt_coupons);
		// Without the extra the total is -1, so any coupon whose minimum cost is zero or more
		// fails the check at confirm time (0 > -1).
		totalPrice = getIntent().getDoubleExtra("thisistotalPrice", -1);
		send();
	}
	private void send() {
		String requestUrl = ReqPackageStoreGood.getUseableCouponList();
		System.out.println("this is send"+requestUrl);
		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();  
		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();  
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);  
		asyncHttpClient.setCookieStore(myCookieStore);  
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(this, 0) {  
			
			@Override  
			public void onSuccess(String content) {  
				super.onSuccess(content);  
				JSONObject json= JSONObject.parseObject(content);
				String resultCode = json.getString("resultCode");
				// Only "0000" fills and shows the list; any other code leaves the screen empty
				// with no message.
				if(resultCode.equals("0000")){
					initAdinfoshop(content);
					couponsAdapter = new CouponsAdapter(list, CouponsActivity.this);
					lv_coupons.setAdapter(couponsAdapter);
					// Until a row is tapped, the button only asks the user to pick a coupon.
					bt_coupons.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Toast.makeText(CouponsActivity.this, "请选择优惠券", Toast.LENGTH_SHORT).show();
						}
					});
					lv_coupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Each tap replaces the button's listener with one bound to this
							// position, so the last tapped row is the one confirmed.
							couponsAdapter.changeSelected(position);
							bt_coupons.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Mall mall = list.get(position);
									System.out.println("this is rmb"+mall.getRmb()+"    "+String.valueOf(totalPrice));
									// A coupon applies only when its minimum cost is strictly
									// below the total. For example, minimumcost 100 with total 100
									// is rejected, while total 120 is accepted; equals covers the
									// tie that > alone misses.
									if (mall.getRmb()>totalPrice||mall.getRmb().equals(totalPrice)) {
										Toast.makeText(CouponsActivity.this, "商品金额不满足使用此优惠券", Toast.LENGTH_SHORT).show();
									}else{
										Intent intent = new Intent(CouponsActivity.this, OrderActivity.class);
										invoice2 = new Invoice();
										// Invoice is used as a carrier: tel holds the coupon's
										// value as text and id holds the coupon id.
										invoice2.setTel(mall.getNum()+"");
										invoice2.setId(mall.getId());
										intent.putExtra("youhui", invoice2);
										// The caller must look for result code 333 to receive the
										// "youhui" extra.
										setResult(333, intent);
										finish();
									}
								}
							});
						}
					});
					
				}
			}  

			@Override  
			public void onFailure(Throwable error, String content) {  
				super.onFailure(error, content);  
				Toast.makeText(CouponsActivity.this, R.string.tips_connection_error,  
						Toast.LENGTH_SHORT).show();  
				Log.e("TAG", String.valueOf(content));  
			}  

		};  
		asyncHttpClient.post(requestUrl, handler);
	}
	/**
	 * Turns each element of resultList into a Mall, in response order, and appends it to list:
	 * imgurl is joined to a fixed base address, value becomes num, and minimumcost becomes rmb.
	 * Every entry gets the launcher icon as its background.
	 */
	private void initAdinfoshop(String content) {
		JSONObject json= JSONObject.parseObject(content);
		JSONArray jsonArray = json.getJSONArray("resultList");
		for (Object object : jsonArray) {
			// Each element is turned back into text and parsed again so it can be read as a
			// JSONObject.
			JSONObject jsonObject = JSONObject.parseObject(object.toString());
				mall = new Mall();
				mall.setItembg(R.mipmap.ic_launcher);
				mall.setUrl("http://app.example:8080/deadmine/"+jsonObject.getString("imgurl"));
				mall.setNum(jsonObject.getInteger("value"));
				mall.setId(jsonObject.getInteger("id"));
				mall.setRmb(jsonObject.getDouble("minimumcost"));
				list.add(mall);
		}
	}
	
}
