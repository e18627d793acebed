/*
 * Contract for an indicator bound to a ViewPager, receiving its page changes, setting pages and
 * refreshing on data changes.
 */
package com.android.ddweb.fits.fragment.custom.view;

import android.support.v4.view.ViewPager;

/**
 * 
 * 进行viewpager绑定。
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void notifyDataSetChanged();
}
