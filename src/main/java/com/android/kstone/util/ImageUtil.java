/*
 * Loads remote images into ImageViews through Picasso and compresses bitmaps to JPEG bytes. init
 * stores a static Context that loadImage hands to Picasso, so init must run before the first load.
 */
package com.android.kstone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.ddweb.fits.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/*
 * The class used to load image by picasso framework.
 * 
 */
public class ImageUtil {

	private static Context mContext;

	private static int loadingPlaceHolderResId = R.mipmap.loadingimage;// 正在加载期间显示的图片（本地图片）
	private static int errorPlaceHolderResId = R.mipmap.loadingimage;// 加载失败期间显示的图片

	public static void init(Context context) {
		mContext = context;
	}

	/**
	 * 加载图片【默认加载失败图片】
	 * 
	 * @param url
	 *            图片地址
	 * @param iv
	 *            目标imageView对象
	 */
	public static void loadImage(String url, ImageView iv) {
		// Null, empty and non-http(s) URLs are ignored, leaving the view as it was. One drawable
		// serves as both the loading placeholder and the error image.
		if (!TextUtils.isEmpty(url)) {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				RequestCreator rc = Picasso.with(mContext).load(url)
						.placeholder(loadingPlaceHolderResId).config(null).error(
						errorPlaceHolderResId);
				rc.into(iv);
			}
		}

	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		byte[] bs = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			// The bitmap is written as JPEG at quality 80. If compression throws, the exception is
			// swallowed and null is returned.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			bs = baos.toByteArray();
		} catch (Exception e) {
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bs;
	}

}
