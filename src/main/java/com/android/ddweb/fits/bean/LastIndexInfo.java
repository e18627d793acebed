/*
 * A Serializable pair of strings, the index name and the result text, filled through setters, so
 * an instance can travel in a Bundle as a serializable extra.
 */
package com.android.ddweb.fits.bean;

import java.io.Serializable;

/**
 * A member's latest reading of one index with the server's advice on it (View/getMemberMainView.do,
 * indexinfoMap.lastIndexInfo).
 */
public class LastIndexInfo implements Serializable {
	private String indexname;
	private String result;

	public String getIndexname() {
		return indexname;
	}

	public void setIndexname(String indexname) {
		this.indexname = indexname;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
