/*
 * Downloads one bitmap for DetailWeiboHeaderView, scales it with the header's scaleBitmap, caches
 * it, and passes it to applyTextSpans. The parameters are the download key, a value to match and a
 * cache key; the bitmap is applied only when the second value still equals header.weibo.mblogId.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class LoadHeaderBitmapTask extends BackgroundTask {
	LoadHeaderBitmapTask(DetailWeiboHeaderView header) {
		this.header = header;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadBitmap((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showBitmap((Bitmap)result);
	}

	/**
	 * Returns null after a failed download or out of memory; a live bitmap is scaled before
	 * caching, so BitmapCache holds the scaled copy under the download key.
	 */
	protected Bitmap loadBitmap(String[] params) {
		Bitmap localBitmap = null;
		String key = params[0];
		imageUrl = params[1];
		cacheKey = params[2];
		try {
			String cacheDir = header.context.getCacheDir().getAbsolutePath();

			localBitmap = AppUtils
					.downloadBitmap(key, cacheDir, header.getContext(), false, false,
							Constants.preDir);
			if (localBitmap != null && !localBitmap.isRecycled()) {
				localBitmap = header.scaleBitmap(localBitmap);
				BitmapCache.getInstance().put(key, localBitmap);
			}
		} catch (OutOfMemoryError e) {
			localBitmap = null;
			System.gc();
		}

		return localBitmap;
	}

	/**
	 * Results for another status, and null or recycled bitmaps, are dropped.
	 */
	protected void showBitmap(Bitmap paramBitmap) {
		if ((header.weibo != null) && (paramBitmap != null)
				&& (!paramBitmap.isRecycled())) {
			String str = header.weibo.mblogId;
			if (str != null) {
				if (str.equals(imageUrl)) {
					header.applyTextSpans(cacheKey, paramBitmap);
				}
			}
		}
	}

	final DetailWeiboHeaderView header;
	private String imageUrl;
	private String cacheKey;
}
