/*
 * Uses the library's SharedPreferences-backed cookie store. Right after loading, it marks each
 * stored cookie's domain as explicitly set.
 */
package com.android.kstone.http;

import android.content.Context;

import org.apache.http.cookie.ClientCookie;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * The session cookies, kept in SharedPreferences so that they last across requests and app
 * restarts: android-async-http's store does the work.
 */
public class PersistentCookieStore extends com.loopj.android.http.PersistentCookieStore {
	public PersistentCookieStore(Context context) {
		// super loads the saved cookies first. The loop below depends on that and casts each
		// cookie to BasicClientCookie.
		super(context);
		// The cookies read back from SharedPreferences no longer say that their domain was given, and
		// httpclient 4.5 then sends them only to a host of that very name: say it again, so that a
		// cookie for a parent domain reaches each host under it.
		for (Cookie cookie : getCookies()) {
			((BasicClientCookie) cookie).setAttribute(ClientCookie.DOMAIN_ATTR, cookie.getDomain());
		}
	}
}
