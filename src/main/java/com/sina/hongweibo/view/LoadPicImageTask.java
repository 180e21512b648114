/*
 * Loads a card picture off the UI thread for an ImageView passed along with the url. A usable
 * bitmap is cached in BitmapCache under the url and then set on that same ImageView on the UI
 * thread.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

/**
 * ***************************************************** AsyncTask enhanced
 * Background Loding images,
 * ******************************************************
 */
class LoadPicImageTask extends AsyncTask {

	final CardPicItemView view;

	LoadPicImageTask(CardPicItemView view) {
		super();
		this.view = view;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadImage(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showImage((Object[]) result);
	}

	/**
	 * 异步线程下载图片
	 * 
	 * @param params
	 *            url和ImageView
	 * @return 传回 ImageView和图片
	 */
	protected Object[] loadImage(Object... params) {
		String url = (String) params[0];
		// Parameters must be the url, then the target ImageView; the view, not the url, is carried
		// back in result[0].
		ImageView imageView = (ImageView) params[1];
		Object[] result = new Object[2];
		result[0] = imageView;
		try {
			result[1] = AppUtils.loadBitmap(url, view.cacheDir,
					view.getContext(), false, false, Constants.portraitDir);
			if (result[1] != null && !((Bitmap) result[1]).isRecycled()) {
				BitmapCache.getInstance().put(url, (Bitmap) result[1]);
			}

		} catch (OutOfMemoryError e) {
			result[1] = null;
			System.gc();
		}
		return result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

	}

	/**
	 * UI线程 载入图片
	 * 
	 * @param result
	 */
	protected void showImage(Object[] result) {
		super.onPostExecute(result);
		// No url comparison is made: the bitmap goes to the ImageView that was passed in whenever
		// it is present and not recycled.
		if (result.length == 2 && result[1] != null) {
			ImageView imageView = (ImageView) result[0];
			Bitmap bitmap = (Bitmap) result[1];
			if (bitmap != null && !bitmap.isRecycled()) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
