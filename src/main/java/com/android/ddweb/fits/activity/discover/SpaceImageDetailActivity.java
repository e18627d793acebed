/*
 * Shows one image full screen with no title bar, loaded from the "images" extra, and closes on a
 * tap without an exit animation.
 */
package com.android.ddweb.fits.activity.discover;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.ddweb.fits.R;
import com.android.kstone.util.ImageUtil;

/**
 * 全屏查看一张图片（extra "images" 为图片地址），点击图片关闭。
 */
public class SpaceImageDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both the title removal and the full-screen flag are applied before setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_space_image_detail);
		ImageView image = (ImageView) findViewById(R.id.iv_space_image);
		ImageUtil.loadImage(getIntent().getStringExtra("images"), image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Passing 0 for both animations makes the close immediate instead of using the
				// default transition.
				overridePendingTransition(0, 0);
			}
		});
	}
}
