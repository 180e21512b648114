/*
 * Downloads a nearby user's avatar in the background and shows it in a NearByUserItemView.
 * loadBitmap returns a pair of the url and the bitmap, stores a usable bitmap in BitmapCache, and
 * drops the url from the shared pendingImageUrls in every case. applyResult shows the bitmap with
 * the item's badges, or the default bitmap with the badges cleared, but only if the view still
 * shows the same avatar url.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class NearByBitmapLoadTask extends AsyncTask {

	final NearByUserItemView view;

	NearByBitmapLoadTask(NearByUserItemView paramNearByUserItemView) {
		super();
		this.view = paramNearByUserItemView;
	}

	@Override
	protected Object doInBackground(Object[] params) {

		return this.loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Object re) {

		this.applyResult((Object[]) re);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onProgressUpdate(Object[] progress) {

		this.updateProgress(new Void[0]);
	}

	protected Object[] loadBitmap(Object... args) {
		String url = (String) args[0];
		Object[] result = new Object[2];
		result[0] = url;
		try {
			AppUtils.ensureDirectory(view.cacheDirPath);
			result[1] = AppUtils.downloadBitmap(url, view.cacheDirPath,
					view.context, false, true, Constants.portraitDir);
			Bitmap bitmap = (Bitmap) result[1];
			if (bitmap != null && !bitmap.isRecycled()) {
				BitmapCache.getInstance().put(url, (Bitmap) result[1]);
			}
		} catch (OutOfMemoryError mem) {
			result[1] = null;
			System.gc();
		}
		finally{
			// Runs on every exit, including an OutOfMemoryError or any other throwable, so the url
			// is no longer marked pending.
			NearByUserItemView.pendingImageUrls.remove(url);
		}
		return result;
	}

	protected void updateProgress(Void... args) {

	}

	protected void applyResult(Object[] args) {

		String url = (String)args[0];
		Bitmap bitmap = (Bitmap) args[1];
		// The view may have been rebound to another item during the load; in that case the result
		// is dropped.
		if (!url.equals(view.item.avatarUrl)) {
			return;
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			AppUtils.applyUserBadges(view.imageView, view.item.verified,
					view.item.vipLevel, view.item.vip);
			view.avatarView.setImageBitmap(bitmap);
			view.avatarView.setVisibility(View.VISIBLE);
			view.themeIcon.setVisibility(View.VISIBLE);
			view.imageView.setVisibility(View.VISIBLE);
		} else {
			AppUtils.applyBadges(view.imageView, false, false, false, false);
			view.avatarView.setImageBitmap(AppUtils
					.getDefaultBitmap(view.context));
			view.avatarView.setVisibility(View.VISIBLE);
			view.themeIcon.setVisibility(View.VISIBLE);
			view.imageView.setVisibility(View.VISIBLE);
		}
	}
}
