/*
 * Lays children out in rows that wrap. onMeasure and onLayout run the same placement walk:
 * measuring sizes the group to its widest row and the sum of its row heights, and layout repeats
 * the walk with the final width to position each child. The two loops must stay in step, or
 * children land where no space was measured.
 */
package com.android.ddweb.fits.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A RadioGroup that places its buttons left to right and wraps to a new line when the next one
 * does not fit, so a long list of options (goods specs) stays inside the screen width. Checking
 * still works as in RadioGroup: one checked button at a time.
 */
public class MultiLineRadioGroup extends RadioGroup {

	public MultiLineRadioGroup(Context context) {
		super(context);
	}

	public MultiLineRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When the width is unspecified, every child stays on one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// No width is marked as used, so each child may measure up to the group's full width.
			// RadioGroup's layout params are MarginLayoutParams, so the cast below holds.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A new row starts only when the current row already has a child, so a child wider
			// than maxWidth sits alone on its own row. Example: maxWidth 300 with children 120,
			// 120 and 120. The third reaches 360, which is over 300, so it moves to x 0 of the
			// second row.
			if (x > 0 && x + width > maxWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			x += width;
			rowHeight = Math.max(rowHeight, height);
			widest = Math.max(widest, x);
		}
		// In the example above, the width is 240 plus padding, and the height is both row heights
		// plus padding.
		int width = widest + getPaddingLeft() + getPaddingRight();
		int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This uses the width actually given. If that differs from the measured spec, rows may
		// wrap differently than onMeasure assumed.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > 0 && x + width > maxWidth) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + x + lp.leftMargin;
			int top = getPaddingTop() + y + lp.topMargin;
			// Children keep their measured size; margins only shift their position.
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += width;
			rowHeight = Math.max(rowHeight, height);
		}
	}
}
