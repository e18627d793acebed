/*
 * A review bean filled through setters. Every field is a boxed type, so any of them is null when
 * the source leaves it out, and unboxing stars or crdate then throws NullPointerException.
 */
package com.android.ddweb.fits.bean;

/**
 * One review of a good: the reviewer's phone, the time (ms), the text and the stars (1 to 5).
 */
public class Evaluation {
	private String tel;
	private Long crdate;
	private String comments;
	private Integer stars;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public Long getCrdate() {
		return crdate;
	}

	public void setCrdate(Long crdate) {
		this.crdate = crdate;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public Integer getStars() {
		return stars;
	}

	public void setStars(Integer stars) {
		this.stars = stars;
	}
}
