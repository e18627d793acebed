/*
 * A plain bean of three strings, set and read through its accessors, with no check that
 * sortLetters holds a single letter.
 */
package com.android.ddweb.fits.bean;

/**
 * One entry of a picker dictionary (DiseaseActivity) with the letter it is filed under.
 */
public class GroupMemberBean {
	private String name;
	private String id;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
