/*
 * Loads an ad image in the background and shows it in a SquareAdItemView. loadBitmap checks the
 * shared BitmapCache by URL first, falls back to AppUtils.loadBitmap with the view's cacheDir, and
 * stores the result in the cache. applyBitmap runs on the UI thread and sets the image only if the
 * view's current ad still has that URL, since the view may have been rebound to another ad
 * meanwhile.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

import sudroid.TextUtils;

class AdImageLoadTask extends BackgroundTask {
	
	final SquareAdItemView itemView;
	String imageUrl = null;

	AdImageLoadTask(SquareAdItemView itemView, String Url) {
		this.itemView = itemView;
		this.imageUrl = Url;
	}

	@Override protected Object doInBackground(Object[] params) {
		return loadBitmap(params);
	}

	@Override protected void onPostExecute(Object result) {
		applyBitmap((Object[]) result);
	}

	protected Object[] loadBitmap(Object... params) {
		Object[] data = null;
		String url = this.imageUrl;
		// A cancelled task returns null, which applyBitmap ignores.
		if (isCancelled())
			return data;
		if (!TextUtils.isEmpty(url)) {
			Bitmap bitmap = BitmapCache.getInstance().get(url);
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = AppUtils.loadBitmap(url, itemView.cacheDir, itemView.getContext(), false, false, Constants.preDir);
				BitmapCache.getInstance().put(url, bitmap);
			}
			// The result is {bitmap, url}; the URL travels with the bitmap so applyBitmap can
			// compare it with the ad the view shows now.
			data = new Object[] { bitmap == null || bitmap.isRecycled() ? null : bitmap, url };
		}
		return data;
	}

	@Override 
	protected void onCancelled() {
		super.onCancelled();
	}

	protected void applyBitmap(Object[] params) {
		if (isCancelled() || params == null || params[0] == null)
			return;
		String adUrl = (String) params[1];
		// only show the bitmap if the view still displays the same ad
		if (itemView.adItem != null && !TextUtils.isEmpty(itemView.adItem.getImageUrl()) && itemView.adItem.getImageUrl().equals(adUrl)) {
			Bitmap bitmap = (Bitmap) params[0];
			if (bitmap != null && !bitmap.isRecycled()) {
				itemView.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				itemView.imageView.setImageBitmap(bitmap);
			}
		}
	}
}
