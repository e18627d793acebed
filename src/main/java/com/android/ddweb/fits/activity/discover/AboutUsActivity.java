/*
 * Shows the about screen. The action bar takes the discover grid's label, and the version line is
 * a formatted string resource filled with the application's version name.
 */
package com.android.ddweb.fits.activity.discover;

import android.os.Bundle;
import android.widget.TextView;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;
import com.android.ddweb.fits.app.FitsApplication;

/**
 * 关于我们：应用名称和版本。
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initCustomStringSpinnerActionBar(getString(R.string.discover_grid_gywm), true, "");
		TextView version = (TextView) findViewById(R.id.tv_about_version);
		version.setText(getString(R.string.about_version, FitsApplication.getApplication().getVersionName()));
	}
}
