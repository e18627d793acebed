/*
 * Opens a page inside the app. The layout is set, the title bar is built through BaseActivity, and
 * then the "url" extra is loaded into a WebView with JavaScript turned on.
 */
package com.android.ddweb.fits.activity.set;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;

/**
 * Shows the web page (or bundled asset page) whose address comes in the "url" extra, with a back
 * button in the title bar.
 */
public class H5WebViewActivity extends BaseActivity {
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		initCustomActionBar("", true, false, 0);
		webview = (WebView) findViewById(R.id.webview);
		// JavaScript is enabled so scripts on the loaded pages run.
		webview.getSettings().setJavaScriptEnabled(true);
		// links open inside this screen rather than in a browser
		webview.setWebViewClient(new WebViewClient());
		// The extra is read only here in onCreate, so the page is loaded once per creation of the
		// screen.
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
