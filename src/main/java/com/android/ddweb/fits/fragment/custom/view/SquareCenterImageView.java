/*
 * An ImageView that crops its picture to fill a square, taking its height from the width it is
 * given.
 */
package com.android.ddweb.fits.fragment.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形、居中裁剪的图片：高度跟随宽度。
 */
public class SquareCenterImageView extends ImageView {

	public SquareCenterImageView(Context context) {
		this(context, null);
	}

	public SquareCenterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec as the height spec makes the measured height equal the measured
		// width.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
