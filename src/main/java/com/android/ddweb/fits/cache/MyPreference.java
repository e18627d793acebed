/*
 * Wraps the private SharedPreferences file "fits". getInstance builds a new wrapper on each call,
 * but every wrapper uses the same file, so a value stored through one is seen through all. Every
 * write uses commit, which writes to disk synchronously and blocks the calling thread until it
 * finishes.
 */
package com.android.ddweb.fits.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/** The app's stored values: the login answer, the remembered phone and password, the ad list. */
public class MyPreference {
	private final SharedPreferences prefs;

	private MyPreference(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("fits", Context.MODE_PRIVATE);
	}

	public static MyPreference getInstance(Context context) {
		return new MyPreference(context);
	}

	/** Keeps each value of the login answer's infoMap under its own key. */
	public void storeLoginInfo(JSONObject info) {
		SharedPreferences.Editor editor = prefs.edit();
		Iterator<String> keys = info.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Each value is stored as text under "login_" plus its key. For example, key "level"
			// with value 5 becomes the string "5" under "login_level", and a nested object is kept
			// as its JSON text. Keys from an earlier login that are missing from the new answer
			// are not removed. getLoginInfo adds the same prefix and returns "" for an absent key.
			editor.putString("login_" + key, info.optString(key));
		}
		editor.commit();
	}

	public String getLoginInfo(String key) {
		return prefs.getString("login_" + key, "");
	}

	/** The remembered phone and password, or null when none were stored. */
	public HashMap<String, String> getNameAndPsw() {
		// Only the presence of userName decides the result; if it is present, a missing password
		// reads as "".
		if (!prefs.contains("userName")) {
			return null;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", prefs.getString("userName", ""));
		map.put("passwordMW", prefs.getString("passwordMW", ""));
		return map;
	}

	public void storeNameAndPsw(String userName, String password) {
		// Both values go into one commit, so the phone and the password are stored together.
		prefs.edit().putString("userName", userName).putString("passwordMW", password).commit();
	}

	public void clearNameAndPsw() {
		prefs.edit().remove("userName").remove("passwordMW").commit();
	}

	public void storeAd(String json) {
		prefs.edit().putString("ad", json).commit();
	}

	public String getAd() {
		// Returns "" when no ad list has been stored.
		return prefs.getString("ad", "");
	}
}
