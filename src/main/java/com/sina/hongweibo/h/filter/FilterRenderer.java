package com.sina.hongweibo.h.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The picture filters: type 0 draws the picture as it is, 1 to 5 through a colour matrix.
 */
public class FilterRenderer {
	private static final String[] NAMES = { "original", "mono", "sepia", "vivid", "cool", "warm" };

	/** The tag stored with a draft and sent with a post; unknown types count as 0. */
	public static String getFilterName(int filterType) {
		return NAMES[filterType >= 0 && filterType < NAMES.length ? filterType : 0];
	}

	public static void applyFilter(Canvas canvas, Bitmap source, int filterType) {
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		ColorMatrix matrix = new ColorMatrix();
		switch (filterType) {
		case 1:
			matrix.setSaturation(0f);
			break;
		case 2:
			matrix.setSaturation(0f);
			ColorMatrix tint = new ColorMatrix();
			tint.setScale(1.07f, 0.74f, 0.43f, 1f);
			matrix.postConcat(tint);
			break;
		case 3:
			matrix.setSaturation(1.6f);
			break;
		case 4:
			matrix.setScale(0.85f, 0.95f, 1.2f, 1f);
			break;
		case 5:
			matrix.setScale(1.2f, 1.0f, 0.8f, 1f);
			break;
		default:
			break;
		}
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(source, 0, 0, paint);
	}
}
