/*
 * A mutable bean passed between screens as a Parcelable. The boxed fields id, state and postage
 * are written with writeValue and read with readValue, which stores a type tag with each value so
 * null survives the trip. The strings use writeString, which also keeps null. CREATOR rebuilds
 * instances through the protected constructor.
 */
package com.android.ddweb.fits.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery address (name, phone, province, city, address, default state and its postage), also
 * used to hand a chosen coupon back to the order screen (value in tel, coupon id in id).
 */
public class Invoice implements Parcelable {
	/**
	 * Boxed, so an address without an id stays null rather than 0.
	 */
	private Integer id;
	private String name;
	private String tel;
	private String province;
	private String city;
	private String address;
	/** 0 marks the default address. */
	private Integer state;
	/**
	 * A boxed Double that is null when the source gives none, so callers must check it before
	 * unboxing.
	 */
	private Double postage;

	public Invoice() {
	}

	protected Invoice(Parcel in) {
		// readValue(null) uses no class loader, which is enough for boxed Integer and Double. The
		// cast throws ClassCastException if the value at this position in the parcel is of another
		// type.
		id = (Integer) in.readValue(null);
		name = in.readString();
		tel = in.readString();
		province = in.readString();
		city = in.readString();
		address = in.readString();
		state = (Integer) in.readValue(null);
		// readValue returns null when null was written, so postage can come back null.
		postage = (Double) in.readValue(null);
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Double getPostage() {
		return postage;
	}

	public void setPostage(Double postage) {
		this.postage = postage;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	// Write order must match the read order in Invoice(Parcel)
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeString(name);
		dest.writeString(tel);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(address);
		dest.writeValue(state);
		dest.writeValue(postage);
	}

	/**
	 * Android finds this public static CREATOR field by name when it unparcels an Invoice.
	 */
	public static final Parcelable.Creator<Invoice> CREATOR = new Parcelable.Creator<Invoice>() {
		@Override
		public Invoice createFromParcel(Parcel in) {
			return new Invoice(in);
		}

		@Override
		public Invoice[] newArray(int size) {
			return new Invoice[size];
		}
	};
}
