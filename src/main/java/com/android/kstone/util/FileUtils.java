/*
 * Makes a smaller JPEG copy of a photo for upload by going through BitmapUtil. It decodes at a
 * sample that still covers 768x1024, scales down exactly to fit, and saves the result at quality
 * 80. Whenever this cannot be done it falls back to the original file.
 */
package com.android.kstone.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Making a smaller copy of a picked photo for upload.
 */
public class FileUtils {

	/**
	 * Writes a shrunk JPEG copy of the picture src to dst (with no dst, next to src as
	 * "compress_" + its name) and returns it; src itself when it can't be read or written.
	 */
	public static File compressFile(String src, String dst) {
		File source = new File(src);
		// With an empty or null dst, "a.jpg" in some folder becomes "compress_a.jpg" in the same
		// folder.
		File target = TextUtils.isEmpty(dst) ? new File(source.getParentFile(), "compress_" + source.getName()) : new File(dst);
		// The sampled decode saves memory, and the second resize makes the size exact. For
		// example, 3000x4000 decodes at 1500x2000 and is then scaled to 768x1024.
		Bitmap bitmap = BitmapUtil.resizeBitmap(src, 768, 1024);
		if (bitmap == null) {
			return source;
		}
		try {
			BitmapUtil.bitmapToFile(BitmapUtil.resizeBitmap(bitmap, 768, 1024), target.getPath());
			return target;
		} catch (IOException e) {
			e.printStackTrace();
			return source;
		}
	}
}
