/*
 * Shows a toast through the application context, so callers need no Context of their own.
 */
package com.utils;

import android.widget.Toast;

import com.android.ddweb.fits.app.FitsApplication;

/** Toasts without a Context at hand, through the application. */
public class ToastUtil {
	public static void toast(String text, int duration) {
		// Toast needs a thread with a Looper, normally the main thread.
		Toast.makeText(FitsApplication.getApplication(), text, duration).show();
	}
}
