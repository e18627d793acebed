/*
 * Orders GroupMemberBean entries by their sort letters.
 */
package com.android.kstone.util;

import com.android.ddweb.fits.bean.GroupMemberBean;

import java.util.Comparator;

/**
 * Orders dictionary entries by the letter they are filed under.
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {

	@Override
	public int compare(GroupMemberBean o1, GroupMemberBean o2) {
		// String.compareTo compares char codes, so "Z" comes before "a". Null sort letters throw a
		// NullPointerException.
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
