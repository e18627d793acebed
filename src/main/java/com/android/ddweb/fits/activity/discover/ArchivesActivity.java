/*
 * Hosts ArchivesFragment in a frame layout and passes it only the incoming "memberid" extra as an
 * argument. A null extra is passed on unchanged.
 */
package com.android.ddweb.fits.activity.discover;

import android.os.Bundle;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.BaseActivity;
import com.android.ddweb.fits.fragment.home.ArchivesFragment;

/**
 * 体检报告: one member's archived reports, listed by ArchivesFragment for the extra "memberid".
 */
public class ArchivesActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomStringSpinnerActionBar("体检报告", true, "");
		setContentView(R.layout.activity_framelayout);
		ArchivesFragment fragment = new ArchivesFragment();
		Bundle bundle = new Bundle();
		bundle.putString("memberid", getIntent().getStringExtra("memberid"));
		fragment.setArguments(bundle);
		// replace, rather than add, keeps a single fragment in the container.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.sample_content_fragment, fragment).commit();
	}
}
