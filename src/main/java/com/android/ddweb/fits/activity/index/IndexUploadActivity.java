/*
 * Shows the upload screen: sets the upload title on the action bar, then inflates the upload
 * layout.
 */
package com.android.ddweb.fits.activity.index;

import android.os.Bundle;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;

/**
 * 上传指标
 *
 */
public class IndexUploadActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomActionBar(R.string.index_upload, true, false, 0);
		setContentView(R.layout.activity_index_upload);
	}
}
