package com.android.kstone.http;

import android.content.Context;

/**
 * The session cookies, kept in SharedPreferences so that they last across requests and app
 * restarts: android-async-http's store does the work.
 */
public class PersistentCookieStore extends com.loopj.android.http.PersistentCookieStore {
	public PersistentCookieStore(Context context) {
		super(context);
	}
}
