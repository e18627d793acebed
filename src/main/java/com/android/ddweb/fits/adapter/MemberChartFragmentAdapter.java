/*
 * Supplies one chart fragment per member to a view pager. The page count follows the member list,
 * but each page is built from its position alone, and no page titles or icons are provided.
 */
package com.android.ddweb.fits.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.ddweb.fits.bean.Member;
import com.android.ddweb.fits.fragment.custom.view.IconPagerAdapter;
import com.android.ddweb.fits.fragment.member.MemberChartFragment;

import java.util.List;

public class MemberChartFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	/** 成员集合 */
	private List<Member> members;

	public MemberChartFragmentAdapter(FragmentManager fm, List<Member> members) {
		super(fm);
		this.members = members;
	}

	/**
	 * 返回成员图表
	 * */
	@Override
	public Fragment getItem(int position) {
		return MemberChartFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		// The list must be non-null. An empty list gives zero pages, and the ternary returns the
		// same value as size().
		return members.size() > 0 ? members.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

	@Override
	public int getIconResId(int index) {
		return 0;
	}

}
