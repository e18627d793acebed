/*
 * Builds and immediately shows the app's list dialogs, a new AlertDialog per call. A choice comes
 * back either through OnAlertSelectId or is written straight into a TextView. The area picker
 * chains two dialogs, and the first list's index selects both a province name and a
 * comma-separated city string. The two string arrays must therefore line up entry for entry.
 */
package com.android.ddweb.fits.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.ddweb.fits.R;

import java.util.List;

/** The app's small dialogs: a list to choose from, the province/city picker and the alarm temperature picker. */
public class MMAlert {

	/** Told the index of the item chosen in {@link #showAlert}. */
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * A list of items under the title (none when empty); choosing one closes the dialog and tells
	 * alertDo its index. exit, when given, is the text of a button that only closes it.
	 */
	public static void showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo, DialogInterface.OnCancelListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null or empty title leaves the dialog without a title.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		// which is the index into items. alertDo must be non-null by the time an item is tapped.
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDo.onClick(which);
			}
		});
		if (exit != null) {
			// A null click listener makes this button simply dismiss the dialog.
			builder.setNegativeButton(exit, null);
		}
		// Back or a tap outside the dialog reports to cancelListener, never to alertDo.
		builder.setOnCancelListener(cancelListener);
		builder.show();
	}

	/** The provinces, then the chosen province's cities; the city chosen writes "province|city" into the view. */
	public static void showPickerAlert(final Activity activity, final TextView target) {
		final String[] provinces = activity.getResources().getStringArray(R.array.mmalert_provinces);
		final String[] cities = activity.getResources().getStringArray(R.array.mmalert_cities);
		new AlertDialog.Builder(activity).setTitle(R.string.mmalert_area)
				.setItems(provinces, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int province) {
						// cities[province] holds that province's city names separated by commas,
						// so three names give three rows. An entry without commas gives a single
						// row.
						final String[] names = cities[province].split(",");
						new AlertDialog.Builder(activity).setTitle(provinces[province])
								.setItems(names, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int city) {
										// Choosing an item already closed the first dialog, so
										// only this second list is on screen when the text is set.
										target.setText(provinces[province] + "|" + names[city]);
									}
								}).show();
					}
				}).show();
	}

	/** The alarm temperatures ("37.5℃") as a list; the one chosen is written into the view. */
	public static void showTemprature(Activity activity, final TextView target, final List<String> values) {
		new AlertDialog.Builder(activity).setTitle(R.string.mmalert_temperature)
				.setItems(values.toArray(new String[values.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						target.setText(values.get(which));
					}
				}).show();
	}
}
