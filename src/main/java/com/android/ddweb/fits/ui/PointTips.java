/*
 * Shows a centred row of small square points, all grey except the one at the current index.
 * setPointSize rebuilds the row and greys every point, so setCurrent has to be called again after
 * it.
 */
package com.android.ddweb.fits.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 页面指示小圆点：setPointSize设置页数，setCurrent高亮当前页。
 */
public class PointTips extends LinearLayout {
	private static final int COLOR_CURRENT = Color.rgb(46, 139, 87);
	private static final int COLOR_OTHER = Color.LTGRAY;

	public PointTips(Context context) {
		this(context, null);
	}

	public PointTips(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setPointSize(int size) {
		removeAllViews();
		// Points are 8dp squares with 4dp on each side. At density 2, that is 16px points 16px
		// apart.
		int side = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < size; i++) {
			View point = new View(getContext());
			LayoutParams params = new LayoutParams(side, side);
			params.setMargins(side / 2, 0, side / 2, 0);
			point.setBackgroundColor(COLOR_OTHER);
			addView(point, params);
		}
	}

	public void setCurrent(int current) {
		for (int i = 0; i < getChildCount(); i++) {
			// An index outside 0 to count-1, for example -1, leaves every point grey.
			getChildAt(i).setBackgroundColor(i == current ? COLOR_CURRENT : COLOR_OTHER);
		}
	}
}
