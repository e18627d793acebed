/*
 * Shows one chart page for each entry in the shared FitsApplication.members list. The pages sit in
 * a ViewPager, with a circle indicator that follows the current page. The pager must get its
 * adapter before the indicator is bound to it. The action bar button handled by rightEvent2 closes
 * the screen.
 */
package com.android.ddweb.fits.activity.member;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;

import com.android.ddweb.fits.R;
import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.MemberChartFragmentAdapter;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.ddweb.fits.fragment.custom.view.CirclePageIndicator;
import com.android.ddweb.fits.fragment.custom.view.PageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shows member chart pages in a ViewPager with a circle indicator, one page per member of
 * FitsApplication.members.
 */
public class MemberChartViewPagerActivity extends ThreadBaseActivity {

	private Context mContext = this;
	private Spinner titleSpinner;
	private static final Random RANDOM = new Random();
	MemberChartFragmentAdapter mAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;	
	private List<String> datas = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomSpinnerActionBar(R.string.member_me, true, R.mipmap.add);
		setContentView(R.layout.fragment_home_viewpager);
		
		// The page count comes from the shared members list, which is passed to the adapter.
		mAdapter = new MemberChartFragmentAdapter(getSupportFragmentManager(), FitsApplication.members);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mAdapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// Bound after setAdapter, so the indicator has pages to count.
		mIndicator.setViewPager(mPager);
 
		mAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
	}

	@Override
	protected void rightEvent2(View v) {
		super.rightEvent2(v);
		finish();
    }
	
}
