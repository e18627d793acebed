/*
 * Changes the account's phone number in two steps. First it validates the number and POSTs a
 * verification code request, and on success it starts a 60-second countdown that keeps the code
 * button disabled. The confirm button checks the number and the entered code again, then POSTs the
 * update. Only a resultCode of 0000 is treated as success; it opens LoginActivity with the new
 * number. Both network calls use a new client with a PersistentCookieStore so the current session
 * cookies are sent.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.activity.login.LoginActivity;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackageDiscover;
import com.android.ddweb.fits.network.req.ReqPackageUserInfo;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改账号
 */
public class ModifyAccountActivity extends ThreadBaseActivity {

	private EditText ed_phone;

	private EditText ed_yanzhengma;

	private MyCount mc;

	private Button btn_yanzhengma;

	private Button btn_queren;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_modify_account);
		initCustomStringSpinnerActionBar("修改账号", true, "");
		// Calls the private no-argument helper, not Activity.findViewById(int); it must run before
		// the listeners below use the buttons.
		findViewById();

		btn_yanzhengma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isVarCode();
			}

		});

		btn_queren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isInvalidate();
			}
		});
	}

	private void findViewById() {
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_yanzhengma = (EditText) findViewById(R.id.ed_yanzhengma);
		btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);
		btn_queren = (Button) findViewById(R.id.btn_queren);
	}

	/**
	 * Checks in order: phone not empty, exactly 11 chars and matching isMobileNO, then code not
	 * empty. Only when all pass is send called, and each failure moves focus to the field at
	 * fault.
	 */
	private void isInvalidate() {
		String tel = ed_phone.getText().toString().trim();
		String code = ed_yanzhengma.getText().toString().trim();
		if (TextUtils.isEmpty(tel)) {
			toast("手机号码不能为空");
			ed_phone.requestFocus();
		} else if (tel.length() == 11 && isMobileNO(tel)) {
			if (TextUtils.isEmpty(code)) {
				toast("请输入验证码");
				ed_yanzhengma.requestFocus();
			} else {
				send();
			}
		} else {
			toast("手机号码输入有误");
			ed_phone.requestFocus();
		}
	}

	private void send() {
		// The fields are read again rather than passed in; tel is final because the success
		// callback puts it into the intent.
		final String tel = ed_phone.getText().toString().trim();
		String code = ed_yanzhengma.getText().toString().trim();

		String requestUrl = ReqPackageDiscover.updateTel(tel, code);

		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();

		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);

		AsyncHttpResponseHandler mAsyncHttpResponseHandler = new AsyncHttpResponseHandler(
				this, 0) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject jsonObject = JSONObject.parseObject(content);
				// Only 0000 counts as success; other result codes produce no toast or navigation.
				if (jsonObject.getString("resultCode").equals("0000")) {
					Toast.makeText(ModifyAccountActivity.this, "修改成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ModifyAccountActivity.this,
							LoginActivity.class);
					System.out.println("this is tel" + tel);
					intent.putExtra("usertel", tel);
					// The new number goes to LoginActivity under usertel, with request code 102.
					startActivityForResult(intent, 102);
							
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(ModifyAccountActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
				Log.e("TAG", String.valueOf(content));
			}

		};

		asyncHttpClient.post(requestUrl, mAsyncHttpResponseHandler);
	}

	/**
	 * Uses the same phone checks as isInvalidate, but does not need a code. It shows the getcode
	 * progress dialog before the request, and both callbacks of yanzhengma hide it.
	 */
	private void isVarCode() {

		String user = ed_phone.getText().toString().trim();
		if (TextUtils.isEmpty(user)) {
			toast("手机号码不能为空");
			ed_phone.requestFocus();
		} else if (user.length() == 11 && isMobileNO(user)) {

			mProgressDialog = ProgressDialogFragment.getInstance("default",
					getResources().getString(R.string.getcode));
			mProgressDialog.show(getFragmentManager(), null);

			yanzhengma();
		} else {
			toast("手机号码输入有误");
			ed_phone.requestFocus();
		}
	}

	/**
	 * 获取验证码
	 */
	private void yanzhengma() {

		final String user = ed_phone.getText().toString().trim();

		// The second argument 0 is passed through to the request builder as is.
		String requestUrl = ReqPackageUserInfo.getVarcode(user, 0);

		FasyncHttpClient fasyncHttpClient = new FasyncHttpClient();

		AsyncHttpClient asyncHttpClient = fasyncHttpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		asyncHttpClient.setCookieStore(myCookieStore);

		AsyncHttpResponseHandler mAsyncHttpResponseHandler = new AsyncHttpResponseHandler(
				this, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				hideProgressDialog();

				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {

					// The button is disabled and the countdown started only after the server
					// accepts the request. Example: 60000 ms total in 1000 ms ticks gives about 60
					// updates, then onFinish re-enables the button.
					btn_yanzhengma.setEnabled(false);
					mc = new MyCount(60000, 1000);
					mc.start();

					Toast.makeText(ModifyAccountActivity.this,
							R.string.progressdialog_code_send,
							Toast.LENGTH_SHORT).show();
				} else {

					Toast.makeText(ModifyAccountActivity.this,
							JSONParser.parseJSONMessage(content),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				Toast.makeText(ModifyAccountActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
				Log.e("TAG", String.valueOf(content));
			}

		};

		asyncHttpClient.post(requestUrl, mAsyncHttpResponseHandler);
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class MyCount extends CountDownTimer {
		/**
		 * Non-static inner class, so the callbacks can reach btn_yanzhengma of the owning
		 * activity.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_yanzhengma.setEnabled(true);
			btn_yanzhengma.setText(R.string.getcode);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction. Example: 45800 ms left shows 剩余时间(45)...
			btn_yanzhengma.setText("剩余时间(" + millisUntilFinished / 1000 + ")...");
		}
	}

	/**
	 * The pattern needs a leading 1, then a two-digit group from the listed ranges, then exactly 8
	 * digits, so a match is always 11 characters. Example: 13812345678 matches through 3[0-9];
	 * 16012345678 fails because 6 is not an allowed second digit; 17112345678 fails because 7 may
	 * only be followed by 0, 6, 7 or 8.
	 */
	public boolean isMobileNO(String mobiles) {

		Pattern p = Pattern
				.compile("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$");

		Matcher m = p.matcher(mobiles);

		return m.matches();
	}
}
