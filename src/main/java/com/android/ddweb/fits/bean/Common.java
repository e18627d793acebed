/*
 * A mutable bean with a long id and seven string fields, passed between screens as a Parcelable.
 * CREATOR rebuilds instances through the protected constructor, which reads what writeToParcel
 * wrote. No field is checked or converted here: points and money stay as text, and their meaning
 * depends on the screen that fills them.
 */
package com.android.ddweb.fits.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A general list item (a point good, a point history row, an article, an archive row): an id and
 * text fields whose meaning depends on the screen. Passed between screens as a Parcelable.
 */
public class Common implements Parcelable {
	/**
	 * A primitive long, so an unset id reads as 0; SubscriptionAdapter returns it as the row id.
	 */
	private long id;
	private String title;
	private String detail;
	private String url;
	private String time;
	/**
	 * Points are kept as text, so a caller doing arithmetic must parse them and handle null.
	 */
	private String realintegral;
	private String integral;
	private String money;

	public Common() {
	}

	/**
	 * Protected so a subclass can rebuild its inherited fields from a Parcel. The id is read as a
	 * long first and then the strings; a string written as null comes back null.
	 */
	protected Common(Parcel in) {
		id = in.readLong();
		title = in.readString();
		detail = in.readString();
		url = in.readString();
		time = in.readString();
		realintegral = in.readString();
		integral = in.readString();
		money = in.readString();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRealintegral() {
		return realintegral;
	}

	public void setRealintegral(String realintegral) {
		this.realintegral = realintegral;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	// Write order must match the read order in Common(Parcel)
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(detail);
		dest.writeString(url);
		dest.writeString(time);
		dest.writeString(realintegral);
		dest.writeString(integral);
		dest.writeString(money);
	}

	/**
	 * Android finds this public static CREATOR field by name when it unparcels a Common.
	 */
	public static final Parcelable.Creator<Common> CREATOR = new Parcelable.Creator<Common>() {
		@Override
		public Common createFromParcel(Parcel in) {
			return new Common(in);
		}

		@Override
		public Common[] newArray(int size) {
			return new Common[size];
		}
	};
}
