/*
 * Shows a full-screen popup that asks for the account password, sends it with the given phone
 * number as a login request, and opens ModifyAccountActivity when the server accepts it. The
 * confirm button checks the trimmed input before calling send(), whose handler either starts the
 * activity and dismisses the popup or shows the server's error message. Tapping backgroundLayout
 * closes the popup without sending.
 */
package com.android.ddweb.fits.fragment.custom.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.discover.ModifyAccountActivity;
import com.android.ddweb.fits.network.req.ReqPackageUserInfo;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 更改信息之验证用户登录
 */
public class PasswordPopupWindow extends PopupWindow {

	private View mMenuView;
	private EditText ed_name;
	private android.widget.Button button14;
	private LinearLayout backgroundLayout;
	/**
	 * Phone number from the caller, sent with every login attempt.
	 */
	private String tel;
	/**
	 * Trimmed input stored by the confirm handler; send() reads it, so it must be set before
	 * send() runs.
	 */
	private String password;

	public PasswordPopupWindow(Activity activity, String tel) {
		this.mMenuView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.password_popupwindow, null);
		this.tel = tel;
		ed_name = (EditText) mMenuView.findViewById(R.id.ed_name);
		button14 = (android.widget.Button) mMenuView.findViewById(R.id.button14);
		backgroundLayout = (LinearLayout) mMenuView.findViewById(R.id.backgroundLayout);

		button14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					// Trimming makes input of only spaces count as empty.
					password =ed_name.getText().toString().trim();
					// Empty input shows a toast and returns focus to the field without sending
					// anything.
					if (TextUtils.isEmpty(password)) {
					Toast.makeText(mMenuView.getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
					ed_name.requestFocus();} else{
					if (isMobileNO(password)){
						Toast.makeText(mMenuView.getContext(), "只可以输入字母和数字", Toast.LENGTH_SHORT).show();
					}else{
					send();

				}


			}
		}});


		 // Tapping the backdrop layout closes the popup without sending.
		 backgroundLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									 public void onClick(View view) {
														PasswordPopupWindow.this.dismiss();
												return;
					}
		 });

		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体可点击
		this.setFocusable(true);

		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// With the background drawable set above, touches outside the window can dismiss it.
		this.setOutsideTouchable(true);
		//mMenuView消费所有触摸事件
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Consumes every touch on the content view.
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});

	}

	private void send() {
		String url;
		// The login URL is built from tel and the stored password.
		url = ReqPackageUserInfo.login(tel, password);

		//加载cookies
		FasyncHttpClient fasyncHttpClient=new FasyncHttpClient();
		AsyncHttpClient asyncHttpClient=fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(mMenuView.getContext());
		// Saved session cookies travel with the login request.
		asyncHttpClient.setCookieStore(myCookieStore);
		//开始请求
		AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler(mMenuView.getContext(),1){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				String resultCode =JSONObject.parseObject(content).getString("resultCode");
				// Only the result code "0000" counts as success; any other code shows
				// infoMap.errormsg from the same response.
				if(resultCode.equals("0000")){
					Intent intent=new Intent(mMenuView.getContext(), ModifyAccountActivity.class);
					mMenuView.getContext().startActivity(intent);
					PasswordPopupWindow.this.dismiss();
				}else{
					System.out.println("this is us");
					Toast.makeText(mMenuView.getContext(), JSONObject.parseObject(content).getJSONObject("infoMap").getString("errormsg"), Toast.LENGTH_SHORT).show();

				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A network failure only shows a toast and leaves the popup open, so the user can
				// try again.
				Toast.makeText(mMenuView.getContext(), R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		//执行
		asyncHttpClient.post(url, handler);
	}
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^[0-9a-zA-Z]$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

}
