/*
 * A plain bean of an ad's int id and picture address, filled through setters.
 */
package com.android.ddweb.fits.bean;

/**
 * 发现页顶部广告：图片地址，和地址为空时显示的本地图片。
 */
public class AdInfo {
	private int id;
	private String picurl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
