/*
 * A plain Switch that can only be inflated from a layout, because it has no constructor taking
 * just a Context.
 */
package com.android.ddweb.fits.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** The on/off switch of a settings row (MyItemLayout's switch_night). */
public class UISwitch extends Switch {
	public UISwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
