/*
 * Adds no behaviour to RadioGroup. Checking one button at a time and check-change callbacks work
 * exactly as they do there.
 */
package com.android.ddweb.fits.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A horizontal RadioGroup whose buttons read as one segmented bar (their look comes from the
 * layout).
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
