package com.sina.popupad.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * Bitmaps decoded for one activity; clean() recycles them all when the activity goes.
 */
public final class ActivityBmpHardCache {
	private final ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>();

	public Bitmap getResIdBmp(Context context, int resId, int sampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		return keep(BitmapFactory.decodeResource(context.getResources(), resId, opts));
	}

	public Bitmap getFileBmp(String path, int sampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		return keep(BitmapFactory.decodeFile(path, opts));
	}

	public void clean() {
		for (Bitmap b : mBitmaps) {
			b.recycle();
		}
		mBitmaps.clear();
	}

	private Bitmap keep(Bitmap b) {
		if (b != null) {
			mBitmaps.add(b);
		}
		return b;
	}
}
