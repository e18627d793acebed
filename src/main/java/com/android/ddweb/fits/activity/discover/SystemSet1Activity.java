/*
 * Shows a feedback page in a WebView with JavaScript enabled, asking for it with the current
 * user's id as a query parameter. Before loading, synCookies copies every cookie from the app's
 * PersistentCookieStore into the WebView's CookieManager, so the page request carries the same
 * cookies the app's own HTTP client keeps. The sync therefore has to happen before loadUrl, which
 * is the order onCreate follows.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.kstone.http.PersistentCookieStore;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SystemSet1Activity extends BaseActivity {
	private WebView webview;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_set1);
		initCustomStringSpinnerActionBar("问题反馈", true, "");
		webview = (WebView) findViewById(R.id.webview);
		synCookies(this);
		// FitsApplication.mUser must already be set when this screen opens; a null user throws
		// here.
		userid = FitsApplication.mUser.userid;
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("http://appcon.example:8080/deadmine//Feedback/gotoFeedbackPage.do?userid=" + userid);
	}

	// 同步一下cookie
	public static void synCookies(Context context) {
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		// createInstance has to run before getInstance() is used for the sync below.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Session cookies are dropped first; each stored cookie is then set under its own domain
		// as a bare name=value pair, without its path or expiry.
		cookieManager.removeSessionCookie();
		for (Cookie cookie : myCookieStore.getCookies()) {
			cookieManager.setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue());
		}
		System.out.println("this is cookie" + (cookieManager.getCookie("appcon.example") != null));
		// Flushes the cookies set above, so the WebView request that follows can send them.
		CookieSyncManager.getInstance().sync();
	}

	private void send() {
		String url = "http://appcon.example:8080/deadmine//Feedback/gotoFeedbackPage.do?";
		HttpGet getMethod = new HttpGet(url);
		getMethod.setHeader("Cookie", "session_id=\"xxx==|xxxxx|xxxx\"");
		HttpClient httpClient = new DefaultHttpClient(); // 创建一个请求客户端
		try {
			HttpResponse response = httpClient.execute(getMethod); // 执行请求
			String s = EntityUtils.toString(response.getEntity(), "utf-8"); // 获取响应内容
			System.out.println(s);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.loadData(s, "text/html", "utf-8");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
