/*
 * Reuses the registration layout as a password-reset screen: the agreement link and checkbox are
 * hidden, and the main button and password hint are relabelled. Getting a code and resetting the
 * password both validate the form first. Each then shows a progress dialog and runs an
 * AsyncHttpClient on the inherited thread pool, and its callbacks dismiss the dialog and show the
 * outcome as a toast. A successful code request disables the code button and starts a 60 second
 * MyCount that re-enables it. A successful reset closes the screen.
 */
package com.android.ddweb.fits.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackageUserInfo;
import com.android.kstone.http.AsyncHttpClient;
import com.android.kstone.http.AsyncHttpResponseHandler;
import com.android.kstone.util.JSONParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class ForgetPassActivity extends ThreadBaseActivity {
	
	public Button getVarcodeBtn; //获取验证码
	private TextView yhxy;
	public Button loginBtn;
	private EditText username;
	private EditText passwordET;
	private EditText passwordET2;
	private TextView tpd;
	
	private EditText mobile;
	private EditText validatecode;
	private String validCodeKey ="";
	private CheckBox check;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomActionBar();
		setContentView(R.layout.activity_register);
		
		yhxy = (TextView) findViewById(R.id.mzsm);
		yhxy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		yhxy.setVisibility(View.GONE);
		
		
		check = (CheckBox)findViewById(R.id.trade_confirmToggleButton);
		check.setVisibility(View.GONE);
		
		
		passwordET2 = (EditText) findViewById(R.id.passwordinput2);
		passwordET = (EditText) findViewById(R.id.passwordinput);
		tpd = (TextView)findViewById(R.id.textpassword);
		mobile = (EditText)findViewById(R.id.mobile);
		validatecode = (EditText)findViewById(R.id.validatecode);
		
		loginBtn = (Button) findViewById(R.id.login);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isInvalidate();
			}
		});
        loginBtn.setText(R.string.password_reset);
        tpd.setText(R.string.password_hint);
		
		getVarcodeBtn = (Button)findViewById(R.id.get_varcode);
		getVarcodeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				isVarCode();
			}	
		});
	}
	
	/**
	 * Created only after the server accepts a code request; each later accepted request replaces
	 * it with a new timer.
	 */
	private MyCount mc;
	
	/**
	 * The checks run in a fixed order and stop at the first failure, which shows a toast and
	 * focuses the field at fault. The order is: mobile not empty, mobile exactly 11 characters and
	 * passing isMobileNO, both passwords not empty and equal, then code not empty. Unlike
	 * isVarCode, no 6–18 length rule is applied to the password here.
	 */
	private void isInvalidate(){ //校验输入后重置密码
		String tel = mobile.getText().toString().trim();
		String password = passwordET.getText().toString().trim();
		String password2 = passwordET2.getText().toString().trim();
		if (TextUtils.isEmpty(tel)) {
			this.toast(R.string.mobile_is_not_null);
			mobile.requestFocus();
		} else  if (!(tel.length() <= 11) || !(tel.length() >= 11) || !isMobileNO(tel)) {
			this.toast(R.string.mobile_name);
			mobile.requestFocus();
		}else if (TextUtils.isEmpty(password)) {
			this.toast(R.string.passwd_not_null);
			passwordET.requestFocus();
		}else if (TextUtils.isEmpty(password2)) {
			this.toast(R.string.passwd_not_null2);
			passwordET2.requestFocus();
		}else if (!password.equals(password2)) {
			this.toast(R.string.passwd_not_correct);
			passwordET2.requestFocus();
			
		}else{
			
			String code = validatecode.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				this.toast(R.string.validatecode_is_not_null);
				validatecode.requestFocus();
			}else{
				
				//重置密码--连接网络
				mProgressDialog = ProgressDialogFragment.getInstance("default",getResources().getString(R.string.loading_text));  
				mProgressDialog.show(getFragmentManager(), null);
				AsyncHttpClient asyncHttpClient = new AsyncHttpClient(ReqPackageUserInfo.forget(tel, password, code), new AsyncHttpResponseHandler(){
					
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						hideProgressDialog();
						// Any code other than PARSE_ERROR counts as accepted. parseJSON only has
						// to succeed; if it throws, the screen stays open and shows the data-error
						// toast instead of finishing.
						if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
							try {
								JSONParser.parseJSON(content);
								Toast.makeText(ForgetPassActivity.this, R.string.forgetpass_success, Toast.LENGTH_SHORT).show();
								finish();
						    } catch (JSONException e) {
							    Toast.makeText(ForgetPassActivity.this, R.string.tips_data_error, Toast.LENGTH_SHORT).show();
						    } 
						}else{
							// On a rejected request, the server's own message from the body is
							// shown.
							Toast.makeText(ForgetPassActivity.this, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						hideProgressDialog();
						Toast.makeText(ForgetPassActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
						Log.e("TAG", String.valueOf(content));
					}    	
				},AsyncHttpClient.RequestType.GET,null);
				mThreadPool.execute(asyncHttpClient);
			}
		}
	};
	
	/**
	 * Applies the same mobile checks as isInvalidate, and also requires a password of 6 to 18
	 * characters that matches the confirmation before a code is requested. For example, a
	 * 5-character password is rejected here and no request is sent.
	 */
	private void isVarCode(){ //手机号判断
		String user = mobile.getText().toString().trim();
		String psd = passwordET.getText().toString().trim();
		String psd2 = passwordET2.getText().toString().trim();
		if (TextUtils.isEmpty(user)) {
			this.toast(R.string.mobile_is_not_null);
			mobile.requestFocus();
		} else if (!(user.length() <= 11) || !(user.length() >= 11) || !isMobileNO(user)) {
			this.toast(R.string.mobile_name);
			mobile.requestFocus();
		}else if (TextUtils.isEmpty(psd) || psd.length() < 6 || psd.length() > 18) {
			this.toast(R.string.passwd_not_null);
			passwordET.requestFocus();
		}else if (!psd.equals(psd2)) {
			this.toast(R.string.passwd_not_correct);
			passwordET2.requestFocus();
		}else{
			//获取验证码--连接网络
			mProgressDialog = ProgressDialogFragment.getInstance("default",getResources().getString(R.string.getcode));  
			mProgressDialog.show(getFragmentManager(), null);
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient(ReqPackageUserInfo.getVarcode(user,1), new AsyncHttpResponseHandler(){
				
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					hideProgressDialog();
					if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
							// The button is disabled only after the server accepts the request, so
							// a failed or rejected request leaves it usable for another try.
							getVarcodeBtn.setEnabled(false);   //禁用获取按钮
							mc = new MyCount(60000, 1000);     //定时60秒可以重新获取
							mc.start();
							Toast.makeText(ForgetPassActivity.this, R.string.progressdialog_code_send, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ForgetPassActivity.this, JSONParser.parseJSONMessage(content), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					hideProgressDialog();
					Toast.makeText(ForgetPassActivity.this, R.string.tips_connection_error, Toast.LENGTH_SHORT).show();
					Log.e("TAG", String.valueOf(content));
				}    	
			},AsyncHttpClient.RequestType.GET,null);

			
			mThreadPool.execute(asyncHttpClient);
			
		}
	};
	
	/**
	 * Drives the code button's label while the button is disabled, counting down in one-second
	 * ticks.
	 */
	class MyCount extends CountDownTimer {        //计时器
		
		@Override
		public void onFinish() {
			// Restores the original label because onTick has overwritten it with the countdown
			// text.
			getVarcodeBtn.setEnabled(true);
			getVarcodeBtn.setText(R.string.getcode);
		}

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59500 ms remaining shows as 59.
			getVarcodeBtn.setText("剩余时间("+ millisUntilFinished / 1000 + ")...");
		}
	}
	
	@Override
	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			// dismissAllowingStateLoss lets a callback that arrives after the activity has saved
			// its state dismiss the dialog without throwing.
			mProgressDialog.dismissAllowingStateLoss();
		}		
	}
	
	/**
	 * 验证手机格式
	 */
	public boolean isMobileNO(String mobiles){
	 // matches() tests the whole string: an 11-digit number starting with 1, where the next digits
	 // must fall in the listed ranges. For example, "13" followed by eight digits passes, while
	 // anything starting "12" fails.
	 String telRegex = "^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$"; // the numbers RegisterActivity accepts
	 Pattern p = Pattern.compile(telRegex);  
	 Matcher m = p.matcher(mobiles);  
	 return m.matches();
	}
	
	
}
