/*
 * Loads a NewSquareItemView's icon in the background, stores a usable result in BitmapCache and
 * removes the url from loadingViews whatever the outcome. showBitmap sets the image only when the
 * bitmap is non-null and the view's item still has this url, and it requests a layout in every
 * case.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class NewSquareBitmapTask extends AsyncTask {
	
	/**
	 * Set in loadBitmap on the worker thread and read back in showBitmap to match against the
	 * view's current item.
	 */
	private String url;
	
	final NewSquareItemView view;

	NewSquareBitmapTask(NewSquareItemView paramNewSquareItemView) {
		super();
		this.view = paramNewSquareItemView;
	}

	@Override
	protected Object doInBackground(Object[] args) {
		// Copying into a String[] throws ArrayStoreException if any argument is not a String.
		return this.loadBitmap(java.util.Arrays.copyOf(args, args.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object args) {
		this.showBitmap((Bitmap) args);
	}

	protected Bitmap loadBitmap(String... args) {
		Bitmap bitmap = null;
		this.url = args[0];
		try {
			bitmap = AppUtils.loadBitmap(this.url, view.getContext()
					.getCacheDir().getAbsolutePath(), view.getContext(), false,
					false, Constants.preDir);
			if (bitmap != null && !bitmap.isRecycled()) {
				BitmapCache.getInstance().put(this.url, bitmap);
			}
		} catch (Exception ex) {
			AppUtils.logError(ex);
			bitmap = null;
		} finally {
			NewSquareItemView.loadingViews.remove(this.url);
		}
		return bitmap;
	}

	protected void showBitmap(Bitmap bitmap) {
		
		if (bitmap != null && this.url.equals(view.item.getIconUrl())) {
			view.imageView.setImageBitmap(bitmap);
		}
		view.requestLayout();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
}
