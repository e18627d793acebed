/*
 * Shows the share text as a plain TextView under the action bar that BaseActivity sets up.
 */
package com.android.ddweb.fits.app;

import android.os.Bundle;
import android.widget.TextView;

import com.android.ddweb.fits.activity.base.BaseActivity;

/**
 * 分享到新浪微博: shows the text to share (extra "content", and "shareUrl" when given). Weibo
 * sharing is not supported, so nothing is sent.
 */
public class ShareToSinaActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomStringSpinnerActionBar("分享到新浪微博", true, "");
		String content = getIntent().getStringExtra("content");
		String shareUrl = getIntent().getStringExtra("shareUrl");
		TextView text = new TextView(this);
		// Without shareUrl only content is shown; with both, for example content "Hi" and shareUrl
		// "u", the view shows "Hi" and "u" on two lines.
		text.setText(shareUrl == null ? content : content + "\n" + shareUrl);
		setContentView(text);
	}
}
