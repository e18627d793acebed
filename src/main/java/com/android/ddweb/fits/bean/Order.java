/*
 * A mutable bean for one order row. The price and the time are kept as display text, not numbers,
 * so no parsing or formatting happens here. The id is a long while goodid is an int, and both read
 * as 0 when never set.
 */
package com.android.ddweb.fits.bean;

/**
 * One row of the older store-order list (MyOrderActivity): the order id, the good, its title, the
 * price text, the order time text and the image address.
 */
public class Order {
	private long id;
	private int goodid;
	private String title;
	private String orderprice;
	private String ordertime;
	private String url;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setGoodid(int goodid) {
		this.goodid = goodid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrderprice() {
		return orderprice;
	}

	public void setOrderprice(String orderprice) {
		this.orderprice = orderprice;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
