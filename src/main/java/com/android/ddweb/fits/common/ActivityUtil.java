/*
 * Keeps a static, unsynchronised list of activities shared across the app. FitsApplication's
 * lifecycle callback removes each activity from this list when the activity is destroyed.
 */
package com.android.ddweb.fits.common;

import android.app.Activity;
import android.content.Intent;

import com.android.ddweb.fits.app.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** The list of created activities (BaseActivity adds each one) and the start of the home screen. */
public class ActivityUtil {
	public static List<Activity> mAllActivityList = new ArrayList<Activity>();

	public static void addActivityToList(Activity activity) {
		// There is no duplicate check, so adding the same activity twice lists it twice.
		mAllActivityList.add(activity);
	}

	public static void openHomeActivity(Activity activity) {
		activity.startActivity(new Intent(activity, MainActivity.class));
	}

	/** Finishes every activity in the list and empties it. */
	public static void deleteAllActivity(Activity activity) {
		for (Activity a : mAllActivityList) {
			a.finish();
		}
		// The list is cleared after the loop rather than inside it, because removing while a
		// for-each loop iterates would throw ConcurrentModificationException.
		mAllActivityList.clear();
	}
}
