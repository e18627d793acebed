/*
 * Hosts ArchivesUpdateFragment and forwards the whole extras bundle as its arguments, so the
 * fragment reads the same keys the caller set.
 */
package com.android.ddweb.fits.activity.discover;

import android.os.Bundle;
import android.view.View;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;
import com.android.ddweb.fits.fragment.index.ArchivesUpdateFragment;

/**
 * One report: ArchivesUpdateFragment shows its picture and index values; the title's "保存"
 * saves them. The extras (imageurl, imageurlsrc, id, archiveid for a stored report; json and id
 * for a recognised picture) go to the fragment as its arguments.
 */
public class ArchivesUpdateAcitivity extends BaseActivity {
	private ArchivesUpdateFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomStringSpinnerActionBar("体检报告", true, getString(R.string.save));
		setContentView(R.layout.activity_framelayout);
		fragment = new ArchivesUpdateFragment();
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.sample_content_fragment, fragment).commit();
	}

	@Override
	protected void rightEvent(View v) {
		// Relies on onCreate having assigned fragment; the fragment's saveInfo does the saving.
		fragment.saveInfo();
	}
}
