/*
 * Writes a picture as a JPEG into a folder, creating the folder first.
 */
package com.android.kstone.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * Saving pictures to the storage card.
 */
public class ImageTools {

	/** Saves the picture as dir/name (JPEG), making dir when needed; null if it can't be written. */
	public static File savePhotoToSDCard(Bitmap bitmap, String dir, String name) {
		File folder = new File(dir);
		// The result is ignored, and an existing folder is fine. A folder that cannot be made
		// shows up as the IOException below, so the method returns null.
		folder.mkdirs();
		File file = new File(folder, name);
		try {
			BitmapUtil.bitmapToFile(bitmap, file.getPath());
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
