/*
 * Shows a static help layout without a title bar; the only interaction is the finish row, which
 * closes the screen.
 */
package com.android.ddweb.fits.activity.discover;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;

/**
 * 医疗设备帮助：说明如何连接蓝牙设备（设备列表页和医疗设备页的“帮助”）。
 */
public class DevicesShowHelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_devices_show_help);
		LinearLayout ll_devhelp_finish = (LinearLayout) findViewById(R.id.ll_devhelp_finish);
		ll_devhelp_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
