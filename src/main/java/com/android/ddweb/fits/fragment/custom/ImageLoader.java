/*
 * The constructor ignores its Context; displayImage passes the URL and the view straight to
 * ImageUtil.loadImage.
 */
package com.android.ddweb.fits.fragment.custom;

import android.content.Context;
import android.widget.ImageView;

import com.android.kstone.util.ImageUtil;

/**
 * Shows an image from a URL in an ImageView, through ImageUtil.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	public void displayImage(String url, ImageView imageView) {
		ImageUtil.loadImage(url, imageView);
	}
}
