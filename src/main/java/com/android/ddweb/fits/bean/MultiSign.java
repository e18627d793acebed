/*
 * A mutable bean for one reading of the multi-sign collector, filled through setters. The readings
 * are kept as strings, exactly as given, with no parsing or unit handling. The timestamp is a
 * long, and id and state are ints. The memberid names the member the reading is handed to, and
 * hashtable carries extra string pairs alongside the fixed fields.
 */
package com.android.ddweb.fits.bean;

import java.util.Hashtable;

/**
 * One reading of the multi-sign collector (MultiSign/getUndispatchedData.do) and the member it is
 * handed to.
 */
public class MultiSign {
	/**
	 * Primitive ints, so id and state read as 0 when never set.
	 */
	private int id;
	private int state;
	private String devicenumber;
	/**
	 * The readings stay null when the source omits them; callers parsing them as numbers must
	 * handle null and non-numeric text.
	 */
	private String diastolic;
	private String glucose;
	private String glucosecode;
	private String heartrate;
	private String map;
	private String oximetry;
	private String oximetrypi;
	private String signtype;
	private String systolic;
	private String temperature;
	/**
	 * A primitive long, so it reads as 0 when never set, unlike the string readings, which stay
	 * null.
	 */
	private long timestamp;
	/**
	 * A Hashtable is synchronised and throws NullPointerException on a null key or value, so
	 * whoever fills it must leave out missing readings.
	 */
	private Hashtable<String, String> hashtable;
	/**
	 * Null until the reading is handed to a member.
	 */
	private String memberid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setDevicenumber(String devicenumber) {
		this.devicenumber = devicenumber;
	}

	public String getDiastolic() {
		return diastolic;
	}

	public void setDiastolic(String diastolic) {
		this.diastolic = diastolic;
	}

	public String getGlucose() {
		return glucose;
	}

	public void setGlucose(String glucose) {
		this.glucose = glucose;
	}

	public void setGlucosecode(String glucosecode) {
		this.glucosecode = glucosecode;
	}

	public String getHeartrate() {
		return heartrate;
	}

	public void setHeartrate(String heartrate) {
		this.heartrate = heartrate;
	}

	public void setMap(String map) {
		this.map = map;
	}

	public String getOximetry() {
		return oximetry;
	}

	public void setOximetry(String oximetry) {
		this.oximetry = oximetry;
	}

	public void setOximetrypi(String oximetrypi) {
		this.oximetrypi = oximetrypi;
	}

	public String getSigntype() {
		return signtype;
	}

	public void setSigntype(String signtype) {
		this.signtype = signtype;
	}

	public String getSystolic() {
		return systolic;
	}

	public void setSystolic(String systolic) {
		this.systolic = systolic;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public Hashtable<String, String> getHashtable() {
		return hashtable;
	}

	public void setHashtable(Hashtable<String, String> hashtable) {
		this.hashtable = hashtable;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
}
