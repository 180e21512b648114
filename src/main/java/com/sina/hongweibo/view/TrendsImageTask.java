/*
 * Loads the trend's type image for a TrendsView. loadBitmap tries the shared BitmapCache, then a
 * file in the view's cache directory, then downloads the URL into that directory and decodes it.
 * The URL is added to TrendsView.pendingImageUrls before the task runs and removed when the task
 * is delivered or cancelled, so the set tracks loads in flight. applyBitmap sets the image only
 * when the URL still equals the density-specific URL of the trend's current type image.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.EmptyProgressListener;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.BitmapCache;

class TrendsImageTask extends BackgroundTask {
	final TrendsView trendsView;
	ImageView imageView;
	String imageUrl;

	TrendsImageTask(TrendsView trendsView, String url, ImageView imageView) {
		this.imageUrl = null;
		this.trendsView = trendsView;
		this.imageUrl = url;
		this.imageView = imageView;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Registered on the UI thread before background work starts; onCancelled and applyBitmap
		// both remove it.
		TrendsView.pendingImageUrls.add(this.imageUrl);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		applyBitmap((Object[]) result);
	}

	protected Object[] loadBitmap(Object... params) {
		String akey = this.imageUrl;
		if (isCancelled()) {
			return null;
		}
		if (TextUtils.isEmpty(akey)) {
			return null;
		}
		Bitmap bitmap = BitmapCache.getInstance().get(akey);
		String path;
		if (bitmap == null || bitmap.isRecycled()) {
			// Only the disk copy is tried here; a bitmap read from disk is not put back into the
			// memory cache.
			path = AppUtils.getCacheFile(this.trendsView.cacheDir, akey);
			bitmap = this.trendsView.loadBitmap(path);
		}
		if (bitmap == null || bitmap.isRecycled()) {
			// Network and server failures go to AppUtils.handleException and leave the bitmap
			// null, which gives a null result slot.
			try {
				path = NetEngineFactory.getInstance(
						this.trendsView.getContext()).downloadFile(akey,
						this.trendsView.cacheDir, false,
						new EmptyProgressListener(), null);
				bitmap = this.trendsView.loadBitmap(path);
				BitmapCache.getInstance().put(akey, bitmap);
			} catch (NetworkException e) {
				AppUtils.handleException(e);
			} catch (ServerException e2) {
				AppUtils.handleException(e2);
			}
		}
		Object[] result = new Object[2];
		Bitmap validBitmap;
		if (bitmap == null || bitmap.isRecycled()) {
			validBitmap = null;
		} else {
			validBitmap = bitmap;
		}
		result[0] = validBitmap;
		result[1] = akey;
		return result;
	}

	@Override
	protected void onCancelled() {
		TrendsView.pendingImageUrls.remove(this.imageUrl);
		super.onCancelled();
	}

	protected void applyBitmap(Object[] params) {
		try {
			if (!isCancelled() && params != null && params[0] != null) {
				String akey = (String) params[1];
				String key = this.trendsView.getImageUrlForDensity(this.trendsView.trend.getTypeImage());
				// Drops the result if the trend now maps to a different image URL than the one
				// loaded.
				if (!TextUtils.isEmpty(key) && key.equals(akey)) {
					Bitmap bitmap = (Bitmap) params[0];
					if (bitmap != null && !bitmap.isRecycled()) {
						this.imageView.setImageBitmap(bitmap);
					}
				}
			}
		} finally {
			// Runs even when the result is dropped, so the URL does not stay pending after
			// delivery.
			TrendsView.pendingImageUrls.remove(this.imageUrl);
		}
	}
}
