/*
 * Order-tab form of FragmentTabTwoAdapter. Its constructor only fixes the extra argument to 0, so
 * all tab switching and listener calls are inherited unchanged.
 */
package com.android.ddweb.fits.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import java.util.List;

/**
 * The order tabs: the same RadioGroup-to-fragments switch as FragmentTabTwoAdapter, whose
 * OnRgsExtraCheckedChangedListener it shares, starting on the tab at index current.
 */
public class FragmentTabsAdapter extends FragmentTabTwoAdapter {

	public FragmentTabsAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId,
			RadioGroup rgs, int current) {
		super(activity, fragments, containerId, rgs, current, 0);
	}
}
