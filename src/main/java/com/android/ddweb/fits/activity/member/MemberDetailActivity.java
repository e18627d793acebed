/*
 * Shows the member chart layout under the member_me title, and its action bar button handled by
 * rightEvent2 closes the screen.
 */
package com.android.ddweb.fits.activity.member;

import android.os.Bundle;
import android.view.View;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;

public class MemberDetailActivity extends ThreadBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomActionBar(R.string.member_me, true, R.mipmap.add);
		setContentView(R.layout.fragment_member_chart);
	}

	@Override
	protected void rightEvent2(View v) {
		super.rightEvent2(v);
		finish();
    }
	
}
