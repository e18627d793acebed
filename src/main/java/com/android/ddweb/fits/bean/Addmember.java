/*
 * Makes a Member parcelable so it can travel as an Intent extra. writeToParcel writes eleven of
 * the member's string fields, and the private constructor reads them back in the same order. Age,
 * crdate, hcardname, state and memberIndexList are not written, so on the receiving side they keep
 * their defaults: null, 0 or null.
 */
package com.android.ddweb.fits.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member handed to AddMemberActivity for editing (extra "Addmember"): the member's fields,
 * carried as a Parcelable.
 */
public class Addmember extends Member implements Parcelable {

	public Addmember() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other shifts every later field into the wrong setter.
	 */
	private Addmember(Parcel in) {
		setId(in.readString());
		setNickname(in.readString());
		setHeadimgurl(in.readString());
		setSex(in.readString());
		setUserid(in.readString());
		setBirth(in.readString());
		setCity(in.readString());
		setBloodType(in.readString());
		setHeight(in.readString());
		setWeight(in.readString());
		setSickname(in.readString());
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(getId());
		out.writeString(getNickname());
		out.writeString(getHeadimgurl());
		out.writeString(getSex());
		out.writeString(getUserid());
		out.writeString(getBirth());
		out.writeString(getCity());
		out.writeString(getBloodType());
		out.writeString(getHeight());
		out.writeString(getWeight());
		out.writeString(getSickname());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this public static CREATOR field by name to rebuild an Addmember from a
	 * Parcel.
	 */
	public static final Creator<Addmember> CREATOR = new Creator<Addmember>() {
		@Override
		public Addmember createFromParcel(Parcel in) {
			return new Addmember(in);
		}

		@Override
		public Addmember[] newArray(int size) {
			return new Addmember[size];
		}
	};
}
