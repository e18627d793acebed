/*
 * Opens a health-information page in a WebView for the readcenterid passed in the launching
 * Intent. Before loading, it copies the app's persisted HTTP cookies into the WebView cookie
 * manager for that URL, so the page request carries the same session as the app's other requests.
 */
package com.android.ddweb.fits.activity.discover;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.kstone.http.PersistentCookieStore;

import org.apache.http.cookie.Cookie;

/**
 * 健康资讯Home
 */
public class InformationH5Activity extends ThreadBaseActivity {

    private WebView webview;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_h5);
        initCustomStringSpinnerActionBar("健康资讯", true, "");
        webview = (WebView) findViewById(R.id.webview);
        bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is missing, which makes the page request use id=0.
        int id = bundle.getInt("readcenterid");
        String Url = "http://health.example:8080/deadmine//Readcenter/readCenterMainView.do?id=" + id;
        // Cookies are set before loadUrl so the first page request already includes them.
        synCookies(this,Url);
        webview.loadUrl("http://health.example:8080/deadmine//Readcenter/readCenterMainView.do?id=" + id);
    }

    /**
     * 传递cookie
     */
    public static void synCookies(Context context, String url) {

        PersistentCookieStore myCookieStore=new PersistentCookieStore(context);
        StringBuilder cookieSB = new StringBuilder();
        for (Cookie cookie : myCookieStore.getCookies()) {
            cookieSB.append(cookie.getName());
            cookieSB.append("=");
            cookieSB.append(cookie.getValue());
            cookieSB.append(";");
        }
        // Creating the CookieSyncManager instance first is required before getInstance().sync()
        // can be called below.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies already held by the WebView are removed before the app's cookies are
        // written.
        cookieManager.removeSessionCookie();
        // 去掉末尾的分号
        cookieManager.setCookie(url, cookieSB.length() > 0 ? cookieSB.toString().substring(0, cookieSB.length()-1) : "");
        CookieSyncManager.getInstance().sync();
    }
}
