/*
 * Draws one circle per adapter page, with the current page filled and the others outlined.
 * setViewPager makes this view the pager's only page-change listener, so selections update
 * currentPage and trigger a redraw. Every event is then forwarded to the listener given here. An
 * owner that sets its own listener on the pager directly disconnects this view.
 */
package com.android.ddweb.fits.fragment.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot filled. It listens to the pager and
 * passes the page events on to the listener given with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// This replaces any listener the pager already had. setViewPager must come before
		// setCurrentItem, because viewPager stays null until then.
		viewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred height is 12dp, for example 24px at density 2. resolveSize lets an exact
		// or smaller height spec from the parent win.
		int size = (int) (12 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no pager or no adapter, the count is zero and nothing is drawn.
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		// Each dot's diameter is half the view height.
		float radius = getHeight() / 4f;
		// Centres are four radii apart, so dots and gaps span (2*count-1) diameters, and start
		// centres that span. Example: width 200, height 24, count 3 gives radius 6, span 60, and
		// start (200-60)/2+6 = 76. The centres are then 76, 100 and 124.
		float start = (getWidth() - (count * 2 - 1) * radius * 2) / 2 + radius;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(Color.GRAY);
			canvas.drawCircle(start + i * radius * 4, getHeight() / 2f, radius, paint);
		}
	}
}
