/*
 * Assorted static helpers: sampled bitmap decoding from bytes or files, hiding the soft keyboard,
 * megabyte size strings, a JSON package list built from ConfigItem entries, language labels, and
 * small string clean-ups. Both decoders follow the same two passes. They first read only the image
 * bounds, then turn the width*height budget into a sample size through computeSampleSize and
 * computeRawSampleSize, and finally decode the pixels at RGB_565.
 */
package com.sina.hongweibo.appmarket.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sina.hongweibo.appmarket.data.ConfigItem;

public class AppUtils {

	public static Bitmap decodeBitmap(byte[] data, int width, int height) {

		if (data == null || data.length == 0)
			return null;

		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// The bounds-only pass fills outWidth and outHeight without allocating pixels; an
			// unreadable image leaves them at -1, and the method returns null.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);// 这里面的图片的width和height都是图片的真实大小
			if (options.mCancel || options.outWidth == -1 || options.outHeight == -1)
				return null;

			options.inSampleSize = 1;
			// With minSideLength -1, only the pixel budget matters. For example, a 2000x1500 image
			// with a 400x300 budget gives ceil(sqrt(3,000,000/120,000)) = 5, and computeSampleSize
			// keeps 5.
			options.inSampleSize = computeSampleSize(options, -1, width * height);

			options.inJustDecodeBounds = false;
			// RGB_565 stores 2 bytes per pixel and has no alpha channel.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			LogUtil.warnNoMessage(e);
		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError is logged and a collection is requested; the method then returns
			// null instead of throwing.
			LogUtil.warnNoMessage(e);
			System.gc();
		}
		return bitmap;
	}

	public static Bitmap decodeBitmapFile(String fileName, int width, int height) {

		if (TextUtils.isEmpty(fileName))
			return null;

		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);// 这里面的图片的width和height都是图片的真实大小
			if (options.mCancel || options.outWidth == -1 || options.outHeight == -1)
				return null;

			options.inSampleSize = 1;
			options.inSampleSize = computeSampleSize(options, -1, width * height);

			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeFile(fileName, options);
		} catch (Exception e) {
			LogUtil.warnNoMessage(e);
		} catch (OutOfMemoryError e) {
			LogUtil.warnNoMessage(e);
			System.gc();
		}
		return bitmap;
	}

	public static void hideSoftInput(Activity activity, View view) {
		// A null view does nothing; the view's window token tells the input method manager which
		// window's keyboard to hide.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Up to 16, the loop stops one past initialSize and steps back, so the result equals
	 * initialSize, or 1 when initialSize is below 1. Above 16 it rounds up to a multiple of 8, so
	 * 17 becomes 24.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeRawSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 16) {
			roundedSize = 1;
			while (roundedSize <= initialSize) {
				roundedSize++;
			}
			if (roundedSize != 1)
				roundedSize = roundedSize - 1;

		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	private static int computeRawSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest factor that brings width*height within the pixel budget.
		// upperBound is the largest that keeps both sides at least minSideLength, or 128 when no
		// minimum is given.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h
				/ minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * Integer arithmetic: fileS becomes kilobytes, m whole megabytes, and filesize the leftover
	 * kilobytes in hundredths of a megabyte, padded to two digits. For example, 5,767,168 bytes is
	 * 5632 KB, so m = 5 and 512 KB becomes "50", giving "5.50MB".
	 */
	public static String formatSize(long fileS) {// 转换文件大小
		String wrongSize = "0MB";
		if (fileS <= 0) {
			return wrongSize;
		}
		fileS = fileS / 1024;
		int m = (int) (fileS / 1024);
		String filesize = "" + fileS % 1024 * 100 / 1024;
		if (filesize.length() < 2) {
			filesize = "0" + filesize;
		}
		// Precision falls with size: above 99 MB no decimals, 11 to 99 MB one, 10 MB and below
		// two.
		if (m > 99) {
			wrongSize = m + "MB";
		} else if (m > 10) {
			// 取第一个小数
			wrongSize = m + "." + filesize.trim().substring(0, 1) + "MB";

		} else {
			// 取前2个小数
			wrongSize = m + "." + filesize.trim().substring(0, 2) + "MB";
		}
		return wrongSize;
	}

	public static boolean isBlank(String value) {
		// Whitespace-only strings count as blank because the value is trimmed before the
		// comparison.
		return value == null || value.trim().equalsIgnoreCase("");
	}

	/**
	 * Every element must be a ConfigItem or the cast throws. Only entries whose isEnabled() is
	 * false are written, with packageName, versionCode and versionName taken from getDescription,
	 * getRetryCount and getName. Null is returned only after a JSONException.
	 */
	public static String toPackageJson(ArrayList packagelist) {

		JSONArray aryResult = new JSONArray();
		try {
			int len = packagelist.size();
			for (int i = 0; i < len; i++) {
				ConfigItem item = (ConfigItem) packagelist.get(i);

				if (item.isEnabled())
					continue;

				JSONObject jAppItem = new JSONObject();
				jAppItem.put("packageName", item.getDescription());
				jAppItem.put("versionCode", item.getRetryCount());
				jAppItem.put("versionName", item.getName());

				aryResult.put(jAppItem);
			}

			return aryResult.toString();
		} catch (JSONException e) {
			Log.e("AppUtils", e.getMessage());
		}
		return null;
	}

	private static String langCodeChinese = "ch";
	private static String langCodeEnglish = "en";
	private static String langLabelChinese = "中文";
	private static String langLabelEnglish = "英文";
	private static String langLabelOther = "其它";

	/**
	 * Matches "ch" and "en" ignoring case; any other non-null code gives the "other" label, and
	 * null gives an empty string.
	 */
	public static String languageLabel(String langCode) {
		if (langCode == null)
			return "";
		if (langCode.equalsIgnoreCase(langCodeChinese)) {
			return langLabelChinese;
		} else {
			if (langCode.equalsIgnoreCase(langCodeEnglish)) {
				return langLabelEnglish;
			} else {
				return langLabelOther;
			}
		}
	}

	public static String sanitizeFileName(String name) {
		if (name == null)
			return "_";

		// Each listed character, including '-', becomes '_'.
		return name.replace('/', '_').replace('\\', '_').replace(':', '_').replace('*', '_').replace('?', '_')
				.replace('"', '_').replace('<', '_').replace('>', '_').replace('|', '_').replace('-', '_');

	}

	public static String ellipsize(String string, int count) {
		// The result can be count + 3 characters long, since "..." is appended after the cut; null
		// is returned unchanged.
		if (string != null && string.length() > count)
			return string.substring(0, count) + "...";
		return string;
	}
}
