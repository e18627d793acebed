/*
 * Holds the login cookies in one static field that any code can read.
 */
package com.android.kstone.util;

import org.apache.http.cookie.Cookie;

import java.util.List;

/** Keeps the session cookies of the last login. */
public class Util {
	public static List<Cookie> cookies;

	public static void setCookies(List<Cookie> list) {
		// Stores the given list itself, so later changes to that list show up here.
		cookies = list;
	}
}
