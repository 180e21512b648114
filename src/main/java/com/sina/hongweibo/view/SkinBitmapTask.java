/*
 * Downloads a skin icon in the background for a SkinItemView. It makes sure the cache directory
 * exists, stores a usable bitmap in BitmapCache and removes the url from loadingUrls. The result
 * is a pair of url and bitmap. applyResult shows it only if the view's item still has that icon
 * url, and uses the view's default bitmap when the download gave nothing.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class SkinBitmapTask extends AsyncTask {

	final SkinItemView view;

	SkinBitmapTask(SkinItemView paramSkinItemView) {
		super();
		this.view = paramSkinItemView;
	}

	@Override
	protected Object doInBackground(Object[] args) {

		return this.loadBitmap(args);
	}

	@Override
	protected void onPostExecute(Object result) {

		this.applyResult((Object[]) result);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onProgressUpdate(Object[] progess) {

		// Progress calls go to updateProgress, whose body is empty.
		this.updateProgress(new Void[0]);
	}

	protected Object[] loadBitmap(Object... args) {
		String url = (String) args[0];
		Object[] results = new Object[2];
		results[0] = url;
		try {
			AppUtils.ensureDirectory(this.view.cachePath);
			results[1] = AppUtils.downloadBitmap(url, this.view.cachePath, this.view.context, false, true,
					Constants.portraitDir);
			Bitmap bitmap = (Bitmap) results[1];
			if (bitmap != null && !bitmap.isRecycled()) {
				BitmapCache.getInstance().put(url, (Bitmap) results[1]);
			}
			// Reached only after a normal download; the out-of-memory path below also removes
			// the url from loadingUrls.
			SkinItemView.loadingUrls.remove(url);
		} catch (OutOfMemoryError mem) {
			SkinItemView.loadingUrls.remove(url);
			results[1] = null;
			System.gc();
		}
		return results;
	}

	protected void updateProgress(Void... args) {

	}

	protected void applyResult(Object[] args) {

		String cacheKey = (String) args[0];
		Bitmap bitmap = (Bitmap) args[1];
		// A null iconUrl on the current item also drops the result.
		if (view.item.iconUrl == null || !view.item.iconUrl.equals(cacheKey)) {
			return;
		}
		if (bitmap != null && !bitmap.isRecycled()) {

			view.iconView.setImageBitmap(bitmap);

		} else {
			view.iconView.setImageBitmap(view.getDefaultBitmap());
		}
	}
}
