/*
 * Shows an AlertDialog holding a DatePicker above a 24-hour TimePicker. The pickers are seeded
 * from the instance's Calendar, which the constructor sets from a text in the class's date
 * pattern. On the positive button the picked values are written back into that Calendar and shown
 * in the given TextView in the same pattern. Because the Calendar is kept, opening the dialog
 * again on the same instance starts from the last picked time.
 */
package com.android.kstone.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog to pick a date and a time, starting from a "yyyy年MM月dd日 HH:mm" text; the picked
 * time is written into the given TextView in the same form.
 */
public class DateTimePickDialogUtil {
	/**
	 * Both parsing and display use this one pattern, so text this dialog writes can be fed back
	 * into the constructor.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
	private final Activity activity;
	/**
	 * Shared between the constructor, the dialog seeding and the click handler. It starts at the
	 * current time.
	 */
	private final Calendar calendar = Calendar.getInstance();

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		try {
			// Text that does not match the pattern leaves the Calendar at the current time instead
			// of failing.
			calendar.setTime(format.parse(initDateTime));
		} catch (ParseException e) {
			// starts from now
		}
	}

	public void dateTimePicKDialog(final TextView inputDate) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		// Calendar and DatePicker both count months from 0, so the month passes through without
		// adjustment.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		// The title shows the starting value and is not refreshed while the pickers change. The
		// negative button only dismisses the dialog.
		new AlertDialog.Builder(activity).setTitle(format.format(calendar.getTime())).setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Seconds and milliseconds keep their earlier values because this overload
						// of set does not touch them. The pattern drops them from the text anyway.
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						inputDate.setText(format.format(calendar.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
