/*
 * Downloads a square item's icon in the background and caches it in BitmapCache. On the UI thread
 * it sets the icon only if the view still shows an item with that icon URL.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class SquareItemImageTask extends AsyncTask<String, Void, Bitmap> {

	final SquareItemView itemView;

	private String url;

	SquareItemImageTask(SquareItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	protected Bitmap doInBackground(String... url) {
		return downloadBitmap(url);
	}

	protected Bitmap downloadBitmap(String... url) {
		// Kept in a field so showBitmap can compare it with the view's current item icon.
		this.url = url[0];
		Bitmap bitmap = null;
		try {
			bitmap = AppUtils.loadBitmap(this.url, itemView.getContext().getCacheDir().getAbsolutePath(), this.itemView.getContext(), false, false, Constants.preDir);
			if (bitmap != null && !bitmap.isRecycled()) {
				BitmapCache.getInstance().put(this.url, bitmap);
			}
		} catch (Exception ex) {
			AppUtils.logException(ex);
			bitmap = null;
		} finally {
			// Runs on success and failure alike, so the URL's entry in SquareItemView.imageTasks
			// never stays behind.
			SquareItemView.imageTasks.remove(this.url);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}

	protected void showBitmap(Bitmap bitmap) {
		if (bitmap != null && url.equals(itemView.item.icon)) {
			itemView.imageView.setImageBitmap(bitmap);
		}
		// Layout is requested even when the bitmap is dropped or is null.
		itemView.requestLayout();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
