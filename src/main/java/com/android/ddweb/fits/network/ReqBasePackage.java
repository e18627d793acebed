/*
 * Builds the query fragments shared by server URLs: the session credentials that authenticated
 * requests carry, and UTF-8 encoding for free-text values.
 */
package com.android.ddweb.fits.network;

import com.android.ddweb.fits.app.FitsApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReqBasePackage 
{
	
	/**
	 * Reads FitsApplication.mUser on every call, so it must be set first; yields
	 * userid=...&token=... with no leading separator.
	 */
	public static String baseParams()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("userid=");
		sb.append(FitsApplication.mUser.userid);
		sb.append("&");
		
		sb.append("token=");
		sb.append(FitsApplication.mUser.token);
		
		return sb.toString();
	}

	/** A value for the query string, UTF-8 URL-encoded; null is sent as "null". */
	public static String encode(String value)
	{
		String s = String.valueOf(value);
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
	
	
}
