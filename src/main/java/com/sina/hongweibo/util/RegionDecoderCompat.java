package com.sina.hongweibo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Build;

import java.io.IOException;

/**
 * BitmapRegionDecoder behind an Object handle, for systems before API 10 that lack it.
 */
public class RegionDecoderCompat {

	public static boolean isSupported() {
		return Build.VERSION.SDK_INT >= 10;
	}

	/** A decoder for the file, or null when it cannot be opened. */
	public static Object newInstance(String path, boolean isShareable) {
		if (!isSupported()) {
			return null;
		}
		try {
			return BitmapRegionDecoder.newInstance(path, isShareable);
		} catch (IOException e) {
			return null;
		}
	}

	public static int getWidth(Object decoder) {
		return ((BitmapRegionDecoder) decoder).getWidth();
	}

	public static int getHeight(Object decoder) {
		return ((BitmapRegionDecoder) decoder).getHeight();
	}

	public static Bitmap decodeRegion(Object decoder, Rect rect, BitmapFactory.Options options) {
		return ((BitmapRegionDecoder) decoder).decodeRegion(rect, options);
	}

	public static void recycle(Object decoder) {
		((BitmapRegionDecoder) decoder).recycle();
	}
}
