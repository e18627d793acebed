/*
 * Stores and reads boolean flags in the app's default shared preferences.
 */
package com.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/** Flags kept in the default shared preferences. */
public class PreferenceUtils {
	public static void setPrefBoolean(Context context, String key, boolean value) {
		// commit writes synchronously on the calling thread. Its success result is ignored.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
		// The default is returned when the key was never stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}
}
