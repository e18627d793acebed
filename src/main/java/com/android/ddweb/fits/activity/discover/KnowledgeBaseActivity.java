/*
 * Sets the knowledge base title in the custom action bar and shows the activity_personal_center
 * layout; it loads no data and registers no listeners.
 */
package com.android.ddweb.fits.activity.discover;

import android.os.Bundle;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;

public class KnowledgeBaseActivity extends ThreadBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initCustomActionBar(R.string.discover_grid_zsk, true, false, 0);
		setContentView(R.layout.activity_personal_center);
	}
}
