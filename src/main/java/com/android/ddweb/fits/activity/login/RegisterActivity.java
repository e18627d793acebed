/*
 * Registers a new account from a phone number, password and SMS code, then signs the user in and
 * moves on to adding a member. Two button handlers run nearly the same field checks before their
 * requests. The code button asks the server to send a code and starts a 60-second countdown that
 * locks the button. The submit button posts the registration; on success it stores the returned
 * login data, marks FitsApplication.mUser as logged in, requests the member list into
 * FitsApplication.members and opens AddMemberActivity. A progress dialog held in mProgressDialog
 * covers each request and is hidden in every response callback.
 */
package com.android.ddweb.fits.activity.login;

import android.content.Intent;
import android.net.Uri;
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
import com.android.ddweb.fits.activity.member.AddMemberActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.cache.MyPreference;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackageMember;
import com.android.ddweb.fits.network.req.ReqPackageUserInfo;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.util.JSONParser;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends ThreadBaseActivity{
	
	private EditText username,mobile,passwordET,passwordET2,validatecode;
	
	private TextView yhxy;
	private String validCodeKey = "";
	public Button getVarcodeBtn;
	private CheckBox check;
	public Button loginBtn;
	/**
	 * Countdown for the code button; a new timer is created and started on every successful code
	 * request.
	 */
	private MyCount mc;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initCustomActionBar(R.string.registerTitle, true, false, 0);
		setContentView(R.layout.activity_register);
		
		yhxy=(TextView) findViewById(R.id.mzsm);
		yhxy.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				String url = "http://appcon.example:8080/ragefirechasm/termofuse/TermOfUse.jsp";
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setData(Uri.parse(url));
				// Wrapping the view intent in a chooser lets the user pick which app shows the
				// terms page.
				it = Intent.createChooser(it, null);
				startActivity(it);
			}
		});
		check = (CheckBox) findViewById(R.id.trade_confirmToggleButton);
		passwordET2 = (EditText) findViewById(R.id.passwordinput2);
		passwordET = (EditText) findViewById(R.id.passwordinput);
		mobile = (EditText) findViewById(R.id.mobile);
		validatecode = (EditText) findViewById(R.id.validatecode);
		loginBtn = (Button) findViewById(R.id.login);
		loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isInvalidate();
            }
        });
		getVarcodeBtn = (Button) findViewById(R.id.get_varcode);
		getVarcodeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isVarCode();
            }
        });
		
	}

	
	
	/**
	 * Checks run in a fixed order and stop at the first failure, showing its message and focusing
	 * that field: phone empty, phone not a valid number, password outside 6 to 18 characters,
	 * confirmation empty or different, code empty, terms box unchecked. Only when every check
	 * passes does it show the dialog and post the registration.
	 */
	private void isInvalidate() {
		String tel = mobile.getText().toString().trim();
        String password = passwordET.getText().toString().trim();
        String password2 = passwordET2.getText().toString().trim();
		if (TextUtils.isEmpty(tel)) {
            toast(R.string.mobile_is_not_null);
            mobile.requestFocus();
            return;
        }
		// isMobileNO already requires exactly 11 characters, so a 10-digit entry such as
		// 1381234567 fails here either way.
		if (tel.length() > 11 || tel.length() < 11||!isMobileNO(tel)) {
            toast(R.string.mobile_name);
            mobile.requestFocus();
            return;
        }
		// Length is measured after trimming, and the trimmed value is what gets sent, so spaces
		// around the password neither count nor reach the server.
		if (TextUtils.isEmpty(password)||password.length()<6||password.length()>18) {
            toast(R.string.passwd_not_null);
            passwordET.requestFocus();
            return;
        }
		if (TextUtils.isEmpty(password2)) {
            toast(R.string.passwd_not_null2);
            passwordET2.requestFocus();
            return;
        }
        if (!password.equals(password2)) {
            toast(R.string.passwd_not_correct);
            passwordET2.requestFocus();
            return;
        }
        String code = validatecode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            toast(R.string.validatecode_is_not_null);
            validatecode.requestFocus();
            return;
        }
        if (!check.isChecked()) {
            toast(R.string.accept);
            return;
        }
        mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.send_register_data));
        mProgressDialog.show(getFragmentManager(), null);
        
        String getRister=ReqPackageUserInfo.register(password, tel,code);
        FasyncHttpClient httpClient=new FasyncHttpClient();
		
		AsyncHttpClient aClient=httpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		aClient.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler(this,0) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();
				// Any code other than PARSE_ERROR counts as success; on PARSE_ERROR the server's
				// own message is shown and the user stays on this screen to retry.
				int flag = JSONParser.parseJSONCode(content);
				if (flag != JSONParser.PARSE_ERROR) {
					try {
						JSONObject obj = JSONParser.parseJSON(content);
						// Order matters: login info is stored and isLogin set before
						// initLoginStatu and getMemberListByUserid, and the latter reads
						// FitsApplication.mUser.userid at the moment it builds its request.
						savaLoginInfo(obj);
						FitsApplication.mUser.isLogin=true;
						initLoginStatu();
						getMemberListByUserid();
						Toast.makeText(RegisterActivity.this,R.string.register_success,Toast.LENGTH_SHORT).show();
						// The next screen receives the phone and password read again from the
						// fields without trimming, plus three flag extras set to 1; finishing
						// removes this screen from the back stack.
						Intent intent = new Intent(RegisterActivity.this, AddMemberActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("Addmember", 1);
						intent.putExtra("thisbiaoji", 1);
						intent.putExtra("Registertel", mobile.getText().toString());
						intent.putExtra("Registerpassword", passwordET.getText().toString());
						startActivity(intent);
						RegisterActivity.this.finish();
					} catch (JSONException e) {
						Toast.makeText(RegisterActivity.this,R.string.tips_data_error,
								Toast.LENGTH_SHORT).show();
					}

				} else {					
					Toast.makeText(RegisterActivity.this,
							JSONParser.parseJSONMessage(content),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				Toast.makeText(RegisterActivity.this,
						R.string.tips_connection_error,
						Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}

		};
		aClient.post(getRister,mHandler);
	}
	
	
	/**
	 * Runs the same phone and password checks as isInvalidate, but not the code or terms checks,
	 * before asking the server to text a code. An empty confirmation is still caught by the
	 * equality check, since the password is already known to be non-empty.
	 */
	private void isVarCode() {
		String user=mobile.getText().toString().trim();
		String psd = passwordET.getText().toString().trim();
		String psd2 = passwordET2.getText().toString().trim();
		 if (TextUtils.isEmpty(user)) {
			toast(R.string.mobile_is_not_null);
            mobile.requestFocus();
            return;
         }
		 if (user.length() > 11 || user.length() < 11||!isMobileNO(user)) {
	            toast(R.string.mobile_name);
	            mobile.requestFocus();
	            return;
	      }
		 if (TextUtils.isEmpty(psd)||psd.length()<6||psd.length()>18) {
	            toast(R.string.passwd_not_null);
	            passwordET.requestFocus();
	            return;
	     }
		 if (!psd.equals(psd2)) {
	            toast(R.string.passwd_not_correct);
	            passwordET2.requestFocus();
	            return;
	        }
		 mProgressDialog = ProgressDialogFragment.getInstance("default", getResources().getString(R.string.getcode));
		 mProgressDialog.show(getFragmentManager(), null);
		 String getyanzhengma=ReqPackageUserInfo.getVarcode(user,0);
		 FasyncHttpClient httpClient=new FasyncHttpClient();
		 AsyncHttpClient aClient=httpClient.getAsyncHttpClient();
		 PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		 AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler(this,0) {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					hideProgressDialog();
					int flag = JSONParser.parseJSONCode(content);
					if (flag != JSONParser.PARSE_ERROR) {
					    // The button stays disabled until the countdown's onFinish; with 60000 ms
					    // and 1000 ms ticks the label counts down about once a second from roughly
					    // 60.
					    getVarcodeBtn.setEnabled(false);
					    mc=new MyCount(60000,1000);
					    mc.start();
						Toast.makeText(RegisterActivity.this,R.string.progressdialog_code_send,Toast.LENGTH_SHORT).show();

					} else {
						
						Toast.makeText(RegisterActivity.this,
								JSONParser.parseJSONMessage(content),
								Toast.LENGTH_SHORT).show();
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					hideProgressDialog();
					Toast.makeText(RegisterActivity.this,
							R.string.tips_connection_error,
							Toast.LENGTH_SHORT).show();
					Log.e("TAG", String.valueOf(content));
				}

			};
		 aClient.post(getyanzhengma, mHandler);
	}
	
	
	
	//验证码倒计时的类
			
		class MyCount extends CountDownTimer{
							    						
		 	public MyCount(long millisInFuture, long countDownInterval) {
		 		super(millisInFuture, countDownInterval);
			}

			/**
			 * Restores the original label and re-enables the button so another code can be
			 * requested.
			 */
			@Override
		  	public void onFinish() {
				// 计时完毕时触发
				getVarcodeBtn.setEnabled(true);
				getVarcodeBtn.setText(R.string.getcode);
			}	
		  
			/**
			 * Integer division drops the fraction, so 59400 ms remaining shows as 59.
			 */
			@Override
		 	public void onTick(long millisUntilFinished){
				// 计时过程显示
				getVarcodeBtn.setText("剩余时间("+millisUntilFinished / 1000+")...");								
			}					
		}
	
	
	
	/**
	 * dismissAllowingStateLoss lets a late response close the dialog even after the activity has
	 * saved its state, where a plain dismiss would throw; the null check covers a dialog that was
	 * never created.
	 */
	@Override
	public void hideProgressDialog() {
		if (mProgressDialog != null)
			mProgressDialog.dismissAllowingStateLoss();
	}
	
	/**
	 * Hands the whole registration response object to MyPreference for storage.
	 */
	public void savaLoginInfo(JSONObject object) {
		MyPreference.getInstance(this).storeLoginInfo(object);
	
	}
	
	
	
	/**
	 * 获取当前用户的会员列表
	 */
	public void getMemberListByUserid() {
		
		// Fetches the user's members and replaces FitsApplication.members with them; it also hides
		// the progress dialog and shows its own toasts on failure.
		String mURL=ReqPackageMember.getMemberListByUserid(FitsApplication.mUser.userid);
		FasyncHttpClient httpClient=new FasyncHttpClient();
		AsyncHttpClient aClient=httpClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		aClient.setCookieStore(myCookieStore);
		AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler(this,0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();
				Log.i("999999999999999999","99999999999999999999 getMemberListByUserid content:"+content);
			    int flag = JSONParser.parseJSONCode(content);
				try { 
					if (flag != JSONParser.PARSE_ERROR) {
						JSONObject object = new JSONObject(content);
						// A null or missing resultList shows a no-data toast and an empty array
						// returns silently; in both cases FitsApplication.members keeps its
						// previous contents, because it is cleared only once at least one entry
						// exists.
						if (object.isNull("resultList")) {
							Toast.makeText(RegisterActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
							return;
						}
						// getJSONObject throws if infoMap is absent, jumping to the catch before
						// the member list is touched.
						JSONObject infoMap=object.getJSONObject("infoMap");
						JSONArray resultListArray = object.getJSONArray("resultList");
						if (resultListArray==null||resultListArray.length()<=0) {
							return;
						}
						
						// Cleared just before refilling; if a later entry lacks a required key
						// such as sex, getString throws and the list holds only the entries parsed
						// before it.
						FitsApplication.members.clear();
						for (int i = 0; i < resultListArray.length(); i++) {
							Member member=new Member();
							JSONObject itemobject = resultListArray.getJSONObject(i);
							String id = itemobject.getString("id");
							String nickname=itemobject.getString("nickname");
							String headimgurl=itemobject.getString("headimgurl");
							String weight=itemobject.getString("weight");
							String height=itemobject.getString("height");
							String sex=itemobject.getString("sex");
							//不是所有会员都有生日，须判断空
							String birth = "";
							if (itemobject.has("birth")){
								birth = itemobject.getString("birth");
							}
							String userid=itemobject.getString("userid");
							member.setNickname(nickname);
							member.setId(id);
							member.setHeadimgurl(headimgurl);
							member.setWeight(weight);
							member.setHeight(height);
							member.setSex(sex);
							member.setBirth(birth);
							member.setUserid(userid);
							FitsApplication.members.add(member);	
						}	
					}		
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(RegisterActivity.this,R.string.tips_data_error,
							Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				error.printStackTrace();
				hideProgressDialog();
				Toast.makeText(RegisterActivity.this,R.string.tips_connection_error,Toast.LENGTH_SHORT).show();
				Log.e("TAG", String.valueOf(content));
			}
		};
		aClient.post(mURL,mHandler);	
	}
	
	
	/**
	 * Matches exactly 11 digits starting with 1 whose next two digits are 13x, 145, 147, 15x
	 * except 154, 170, 176 to 178, or 18x. For example 13812345678 matches, while 15412345678 and
	 * 12012345678 do not.
	 */
	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$");

		Matcher m = p.matcher(mobiles);

		return m.matches();
	}
}
