package com.sina.hongweibo.util;

import android.graphics.BitmapFactory;

/**
 * Picture file checks and decode sizes.
 */
public class ImageUtils {

	/** True when the file decodes as a picture (only its bounds are read). */
	public static boolean isImageFile(String path) {
		if (path == null) {
			return false;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options.outWidth > 0 && options.outHeight > 0;
	}

	/** The largest power of two that keeps the picture at least as large as the bound. */
	public static int calculateInSampleSize(int boundWidth, int boundHeight, int picWidth, int picHeight) {
		int inSampleSize = 1;
		if (boundWidth <= 0 || boundHeight <= 0) {
			return inSampleSize;
		}
		while (picWidth / (inSampleSize * 2) >= boundWidth && picHeight / (inSampleSize * 2) >= boundHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
