/*
 * A mutable bean for one family member, filled through setters. Every field but state is a String
 * or a list, so any value the source leaves out stays null. Addmember extends this class to carry
 * a member between screens. MemberWithIndex is an inner, non-static class, so each instance of it
 * is tied to a Member.
 */
package com.android.ddweb.fits.bean;

import java.util.List;

/**
 * One family member of the signed-in user, as the member list endpoints return it.
 */
public class Member {
	private String id;
	private String nickname;
	private String headimgurl;
	private String sex;
	private String userid;
	private String birth;
	private String age;
	private String crdate;
	private String city;
	private String bloodType;
	private String height;
	private String weight;
	private String sickname;
	private String hcardname;
	/**
	 * A primitive int, so it reads as 0 when the source gives no state.
	 */
	private int state;
	/**
	 * Null until set. Each element is a MemberWithIndex, which carries the fields of
	 * MemberIndex.Indexinfo.
	 */
	private List<MemberWithIndex> memberIndexList;

	/**
	 * One of the member's latest index values shown as a tag in the member list; it holds the
	 * same fields as MemberIndex.Indexinfo.
	 */
	public class MemberWithIndex extends MemberIndex.Indexinfo {
		/**
		 * Being non-static inside Member, this class can only be created with a Member as its
		 * outer object, for example member.new MemberWithIndex(). A JSON mapper therefore needs
		 * that outer instance to build elements of memberIndexList.
		 */
		public MemberWithIndex() {
			// MemberIndex.Indexinfo is itself an inner class of MemberIndex, so its constructor
			// needs an enclosing MemberIndex. A new MemberIndex is created here solely to serve as
			// that enclosing object.
			new MemberIndex().super();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setCrdate(String crdate) {
		this.crdate = crdate;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getSickname() {
		return sickname;
	}

	public void setSickname(String sickname) {
		this.sickname = sickname;
	}

	public void setHcardname(String hcardname) {
		this.hcardname = hcardname;
	}

	public void setState(int state) {
		this.state = state;
	}

	public List<MemberWithIndex> getMemberIndexList() {
		return memberIndexList;
	}

	public void setMemberIndexList(List<MemberWithIndex> memberIndexList) {
		this.memberIndexList = memberIndexList;
	}
}
