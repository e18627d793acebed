/*
 * Shrinks, turns and saves photos as JPEG files. A photo is first decoded at a power-of-two sample
 * size that still covers the target. It is then scaled exactly to fit the target, turned by the
 * angle its EXIF orientation tag records, and finally compressed to a file. All methods are static
 * and keep no state.
 */
package com.android.kstone.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinking, turning and saving of picked report photos.
 */
public class BitmapUtil {

	/** Decodes the file at about the given size or a little larger; null if it is no picture. */
	public static Bitmap resizeBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated. For a file that is no picture they stay negative, the loop below never runs,
		// and the second decode returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while the halved size still covers both target sides. For example,
		// 3000x4000 towards 768x1024 gives 1500 >= 768 and 2000 >= 1024, so the sample becomes 2.
		// The next step gives 750 < 768, so it stops and the decode comes out about 1500x2000.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Scales the picture down to fit in width x height, keeping its proportions. */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		// The smaller of the two ratios makes both sides fit. For 1500x2000 into 768x1024 the
		// ratios are 0.512 and 0.512, so the result is 768x1024.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// Never enlarges: a picture already inside the box comes back as the same object, not a
		// copy.
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}

	/** Writes the picture as a JPEG file. */
	public static void bitmapToFile(Bitmap bitmap, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			// Quality 80 of 100. The return value of compress is not checked, so a failed compress
			// still leaves a file behind.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			// The finally block closes the stream even when compress throws.
			out.close();
		}
	}

	/** The turn recorded by the camera in the photo's EXIF data: 0, 90, 180 or 270. */
	public static int readPictureDegree(String path) {
		// The ExifInterface constructor throws IOException for an unreadable file, and that case
		// falls back to 0 below.
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				// Mirrored, transposed, undefined and missing orientations all count as no turn.
				default:
					return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** The picture turned by the given degrees. */
	public static Bitmap rotatingImage(int degree, Bitmap bitmap) {
		// Null and a zero turn both pass the input through untouched, so callers can chain this
		// after a decode that failed.
		if (degree == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// The matrix turns the picture about its origin, and createBitmap sizes the result to the
		// turned bounds, so 90 or 270 swaps width and height. The true flag filters the pixels
		// while turning.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
