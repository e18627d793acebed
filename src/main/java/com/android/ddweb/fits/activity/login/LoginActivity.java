/*
 * Login screen that fills in credentials either from extras passed after registration or from
 * stored preferences, then checks that both fields are not empty before posting the login with a
 * cookie store attached. On success it copies the cookies into Util, stores the login info, and
 * stores or clears the remembered credentials according to the checkbox. It also fills
 * FitsApplication.mUser, starts a points query that reuses the cookies, returns result 100, opens
 * home and finishes. The register and forgot-password links go through onClick, and the cookie
 * helpers read, attach or clear the cookie store.
 */
package com.android.ddweb.fits.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.cache.MyPreference;
import com.android.ddweb.fits.common.ActivityUtil;
import com.android.ddweb.fits.fragment.custom.ProgressDialogFragment;
import com.android.ddweb.fits.network.req.ReqPackageUserInfo;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstone.http.RequestParams;
import com.android.kstone.util.JSONParser;
import com.android.kstone.util.Util;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements   View.OnClickListener{
	private EditText loginMobile;
	private EditText loginPassword;
	private Button loginBtn;
	private Button registerBtn;
	private String userMobile;
	private String password;
	private CheckBox loginCkb;
	private TextView forgetPass;
	private Bundle bundle;
	protected ProgressDialogFragment mProgressDialog;
	/**
	 * Set in onCreate before any request can start; getUserInfo1 runs its request on this
	 * application's thread pool.
	 */
	protected FitsApplication mApp;
	protected ThreadPoolExecutor mThreadPool;
	private long lastClick = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomActionBar(R.string.loginTitle, false, false, 0);
		mApp=(FitsApplication)getApplication();
		mThreadPool=mApp.getThreadPool();
		setContentView(R.layout.activity_login);
		findViewById();
		// A flag of 1 means the fields come from the Registertel and Registerpassword extras; any
		// other value, including a missing extra (-1), loads the saved credentials instead.
		if(getIntent().getIntExtra("thisbiaoji", -1)==1){
			loginMobile.setText(getIntent().getStringExtra("Registertel"));
			loginPassword.setText(getIntent().getStringExtra("Registerpassword"));
		}else {
			aotuGetNameAndPassword();
		}
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				userMobile = loginMobile.getText().toString().trim();
				password = loginPassword.getText().toString().trim();
				if("".equals(userMobile)){
					Toast.makeText(LoginActivity.this, R.string.tips_login1, Toast.LENGTH_SHORT).show();
				}else if("".equals(password)){
					Toast.makeText(LoginActivity.this, R.string.tips_login2, Toast.LENGTH_SHORT).show();
				}else{
					// Shown only once both fields pass; the callbacks in loginMain dismiss it.
					mProgressDialog = ProgressDialogFragment.getInstance("default"
							, getResources().getString(R.string.logining));
					mProgressDialog.show(getFragmentManager(), null);
					loginMain();
				}
			}
		});
	}

	/**
	 * 找到所有的控件
	 */
	public void findViewById() {
		// 登录界面控件的初始化
		loginMobile = (EditText) findViewById(R.id.login_editView_userName);
		loginPassword = (EditText) findViewById(R.id.login_editView_password);
		loginBtn = (Button) findViewById(R.id.login_btn_login);
		loginCkb = (CheckBox) findViewById(R.id.remeber);
		if(bundle!=null){
			bundle=this.getIntent().getExtras();
		    loginMobile.setText(bundle.getString("usertel"));
		}
		registerBtn = (Button) findViewById(R.id.rigister_btn_login);
		registerBtn.setOnClickListener(this);
		forgetPass = (TextView)findViewById(R.id.forgetPass);
		forgetPass.setOnClickListener(this);
	}


	/**
	 * 填入保存的账号密码
	 */
	public void aotuGetNameAndPassword() {
		// A null map leaves both fields and the checkbox as the layout defines them.
		HashMap<String, String> nameAndPsw = MyPreference.getInstance(this).getNameAndPsw();
		if(nameAndPsw==null)
			return;
		// When both saved values are empty, only the checkbox is set, so "remember" starts checked
		// whenever a preference map exists.
		if("".equals(nameAndPsw.get("userName"))&&"".equals(nameAndPsw.get("passwordMW"))){
			loginCkb.setChecked(true);
		}else{
			loginMobile.setText(nameAndPsw.get("userName"));
			loginPassword.setText(nameAndPsw.get("passwordMW"));
			loginCkb.setChecked(true);
		}

	}
	/**
	 * 记住密码
	 */
	public void  remeberNameAndPassword(){
		// isLogin is set whatever the checkbox says; the checkbox decides only whether the
		// credentials are stored or cleared.
		FitsApplication.mUser.isLogin=true;
		if(loginCkb.isChecked()){
			MyPreference.getInstance(this).storeNameAndPsw(userMobile,password );

		}else{
			MyPreference.getInstance(this).clearNameAndPsw();
		}
	}



	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismissAllowingStateLoss();
		}

	}
	/**
	 * 保存登录信息
	 * @param jSONObject
	 */
	public void savaLoginInfo(JSONObject jSONObject){

		MyPreference.getInstance(this).storeLoginInfo(jSONObject);
	}
	/**
	 * 登录主函数
	 */
	public void  loginMain(){
		// Rereads and trims the two fields rather than using userMobile and password; the click
		// handler has just trimmed the same text, so the values match.
		RequestParams req = new RequestParams();
		req.put("userphone", loginMobile.getText().toString().trim());
		req.put("password", loginPassword.getText().toString().trim());
		String url = ReqPackageUserInfo.login(loginMobile.getText().toString().trim(),
				loginPassword.getText().toString().trim());
		FasyncHttpClient fas= new FasyncHttpClient(); 
		AsyncHttpClient httpClient=fas.getAsyncHttpClient();

		//设置cookie
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		httpClient.setCookieStore(myCookieStore);
		httpClient.post(url, new AsyncHttpResponseHandler(
				this, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();
				// Cookies are copied before the body is checked, so Util receives them even when
				// the server rejects the login.
				Util.setCookies(getCookie());   //登陆之后保存cookie
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					try {
						JSONObject jSONObject = JSONParser.parseJSON(content);
						savaLoginInfo(jSONObject);
						remeberNameAndPassword();
						FitsApplication.mUser.nickname=userMobile;
						FitsApplication.mUser.password=password;
						// Fired without waiting; its callback can run after this activity has
						// finished and then writes integraltotal into mUser.
						getUserInfo();//用户积分查询
						initLoginStatu(); //初始化登录状态
						Intent data = new Intent();
						data.putExtra("login_result", "1");
						// Result code 100 with login_result "1" tells a caller that started this
						// screen for a result that login succeeded.
						setResult(100, data);
						ActivityUtil.openHomeActivity(LoginActivity.this);
						finish();
					} catch (JSONException e) {
						Toast.makeText(LoginActivity.this,R.string.tips_data_error, Toast.LENGTH_SHORT).show();
					} 
				}else{
					Toast.makeText(
							LoginActivity.this,
							JSONParser.parseJSONMessage(content),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				hideProgressDialog();
				Toast.makeText(LoginActivity.this,
						R.string.tips_connection_error, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
	/**
	 * Posts with a new cookie store on this context so the cookies saved during login go with the
	 * request. On success it reads UserCenterView.point into mUser.integraltotal; parse errors and
	 * failures are ignored and leave the value unchanged.
	 */
	private void getUserInfo(){
		String url = ReqPackageUserInfo.getUserInfo();
		FasyncHttpClient fas= new FasyncHttpClient(); 
		AsyncHttpClient httpClient=fas.getAsyncHttpClient();

		//设置cookie
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		httpClient.setCookieStore(myCookieStore);
		httpClient.post(url, new AsyncHttpResponseHandler(
				this, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					try {
						JSONObject jSONObject = JSONParser.parseJSON(content).getJSONObject("UserCenterView");;
						FitsApplication.mUser.integraltotal= jSONObject.getString("point");
					} catch (JSONException e) {
					} 
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});	
	}

	/**
	 * 通过kstone包获取用户积分数据
	 */
	private void getUserInfo1(){
		// Same points query as getUserInfo, but sent as a GET through the kstone client on the
		// application thread pool, without setting a cookie store.
		String url = ReqPackageUserInfo.getUserInfo();

		com.android.kstone.http.AsyncHttpClient mAsyncHttpClient = new com.android.kstone.http.AsyncHttpClient(url, new com.android.kstone.http.AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				hideProgressDialog();
				if (JSONParser.parseJSONCode(content) != JSONParser.PARSE_ERROR) {
					try {
						JSONObject jSONObject = JSONParser.parseJSON(content).getJSONObject("UserCenterView");;
						FitsApplication.mUser.integraltotal= jSONObject.getString("point");
					} catch (JSONException e) {
					} 
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

		}, com.android.kstone.http.AsyncHttpClient.RequestType.GET, null);
		mApp.getThreadPool().execute(mAsyncHttpClient);		
	}


	@Override
	public void onClick(View v) {
		// Handles only the register and forgot-password links; the login button has its own
		// listener set in onCreate.
		if(v.getId()==R.id.rigister_btn_login){
			Intent intent =new Intent(LoginActivity.this,RegisterActivity.class);
			startActivity(intent);
		}else if(v.getId()==R.id.forgetPass){
			Intent intent =new Intent(LoginActivity.this,ForgetPassActivity.class);
			startActivity(intent);
		}
	}
	
	/**
     * 获取cookie串 
     */
    private String getCookieText() {   
        // Also passes the cookies to Util, then joins them as name=value; pairs and skips any with
        // an empty name or value. For example, cookies a=1 and b=2 give "a=1;b=2;".
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        List<Cookie> acookies = myCookieStore.getCookies();
        System.out.println("cookies"+acookies.size());
        Util.setCookies(acookies);
        for(Cookie cookie:acookies){
        }
        StringBuffer buffer = new StringBuffer();   
        for (int i = 0; i < acookies.size(); i++) {   
            Cookie cookie = acookies.get(i);   
            String cookieName = cookie.getName();   
            String cookieValue = cookie.getValue();   
            if (!TextUtils.isEmpty(cookieName)    
                    && !TextUtils.isEmpty(cookieValue)) {   
                buffer.append(cookieName + "=");   
                buffer.append(cookieValue + ";");   
            }   
        }   
        return buffer.toString(); 
    } 
    
    /**
     * Attaches a cookie store to a kstone client so that client keeps the response cookies the
     * same way the login request does.
     */
    protected void saveCookie(com.android.kstone.http.AsyncHttpClient httpClient){
		//设置cookie
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		httpClient.setCookieStore(myCookieStore);
    }
    
    protected List<Cookie> getCookie(){
        // Reads through a new store instance on this context each time it is called.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        List<Cookie> cookies = myCookieStore.getCookies();
        return cookies;
    }
    
     public  void  clearCookie(){
    	 // Clears the cookie store on this context that the requests in this class use.
    	 PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
    	 myCookieStore.clear();
    
     }
}
