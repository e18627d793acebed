/*
 * onMeasure and onLayout apply the same line-breaking rule to visible children, using each child's
 * measured width plus its margins, so the measured height matches the positions laid out. GONE
 * children take no space in either pass. The layout-params overrides give every child
 * MarginLayoutParams, which the casts in both passes rely on.
 */
package com.android.ddweb.fits.fragment.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when the next child does not fit.
 * Children's margins are kept.
 */
public class FlowLayout extends ViewGroup {
	private int lineNum;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The number of lines of the last measure. */
	public int getLineNum() {
		return lineNum;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		// When the width is unspecified the usable width is unlimited, so all children go on one
		// line.
		int maxWidth = bounded ? widthSize - getPaddingLeft() - getPaddingRight() : Integer.MAX_VALUE;
		int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
		lineNum = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Passing 0 as used space lets each child claim the full width; a child wider than the
			// line then sits alone on its own line.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A new line starts for the first child and whenever the next child would overflow;
			// the previous line's height is added then. For example, with maxWidth 100 and
			// children 60, 30 and 50 wide and 20, 30 and 25 tall, the first line holds 60 and 30
			// (width 90, height 30), and 50 overflows onto a second line. That gives a height of
			// 55, a width of 90 and lineNum 2.
			if (lineNum == 0 || lineWidth + w > maxWidth) {
				height += lineHeight;
				lineNum++;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += w;
			lineHeight = Math.max(lineHeight, h);
			width = Math.max(width, lineWidth);
		}
		// The last line's height is added after the loop, since no later child triggers it.
		height += lineHeight;
		// resolveSize fits the wanted size, padding included, to the parent's constraints.
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Measured from this view's own left edge, so the usable span matches maxWidth in
		// onMeasure.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A break happens only when the line already holds a child, the same rule onMeasure
			// applies, so the layout uses as many lines as were measured.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			// The child is placed inside its margins at its measured size, while x advances by the
			// size including margins.
			child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
					y + lp.topMargin + child.getMeasuredHeight());
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}
}
