/*
 * Links a RadioGroup to a list of fragments by index, so child i of the group shows
 * fragments.get(i) in the container. The constructor adds and checks the starting tab. Each later
 * check runs onCheckedChanged, which hides the current fragment, shows or adds the new one,
 * updates currentIndex and then tells the optional listener. Fragments are only hidden, never
 * removed, so each keeps its views and state.
 */
package com.android.ddweb.fits.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Bottom tabs: each RadioButton of the group shows the fragment at the same index in the
 * container, hiding the one shown before. Fragments are added on first show and kept.
 */
public class FragmentTabTwoAdapter implements RadioGroup.OnCheckedChangeListener {

	/** Told after a tab has been switched. */
	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

	private final FragmentActivity activity;
	private final List<Fragment> fragments;
	private final int containerId;
	private final RadioGroup rgs;
	/**
	 * Index of the fragment now shown. It must stay equal to the index of the checked child.
	 */
	private int currentIndex;
	private OnRgsExtraCheckedChangedListener listener;

	/** flag: the callers always pass 0; it is not used. */
	public FragmentTabTwoAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId,
			RadioGroup rgs, int currentIndex, int flag) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		this.rgs = rgs;
		this.currentIndex = currentIndex;
		activity.getSupportFragmentManager().beginTransaction()
				.add(containerId, fragments.get(currentIndex)).commit();
		// The listener is set after this check, so the starting selection fires no callback.
		rgs.check(rgs.getChildAt(currentIndex).getId());
		rgs.setOnCheckedChangeListener(this);
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < rgs.getChildCount(); i++) {
			// Only the child whose id was checked counts, and checking the tab already shown does
			// nothing. A cleared group reports -1, which matches no child.
			if (rgs.getChildAt(i).getId() != checkedId || i == currentIndex) {
				continue;
			}
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.hide(fragments.get(currentIndex));
			if (fragment.isAdded()) {
				// onResume is called by hand because showing a hidden fragment does not resume it.
				fragment.onResume();
				ft.show(fragment);
			} else {
				ft.add(containerId, fragment);
			}
			ft.commit();
			// For example, from tab 0, checking child 2 hides fragment 0, adds fragment 2, sets
			// currentIndex to 2 and reports index 2 to the listener.
			currentIndex = i;
			if (listener != null) {
				listener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
			}
		}
	}
}
