/*
 * A plain bean set and read through accessors. The id and itembg fields are primitive ints and so
 * read as 0 when never set, while the strings read as null.
 */
package com.android.ddweb.fits.bean;

/**
 * 网格中的一项（设备、商品）：标题、图片地址、id、说明和本地默认图片。
 */
public class HomeGridItem {
	private String title;
	private String url;
	private int id;
	private String detail;
	private int itembg;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getItembg() {
		return itembg;
	}

	public void setItembg(int itembg) {
		this.itembg = itembg;
	}
}
