/*
 * Loads a thumbnail for one slot of a card's image list. The background step records the url and
 * position, loads the thumbnail into the preview directory and caches a usable result. The UI step
 * sets it into view.imageViews at that position when it is non-null and not recycled.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

/**
 * ***************************************************** AsyncTask enhanced
 * Background Loding images,
 * ******************************************************
 */
class LoadSecPicImageTask extends AsyncTask {

	final CardSecPicItemView view;

	/** 当前图片的位置 */
	private int position = -1;

	/** 当前任务的URL */
	private String url = null;

	LoadSecPicImageTask(CardSecPicItemView view) {
		super();
		this.view = view;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadImage(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showBitmap((Bitmap) result);
	}

	/**
	 * 异步线程下载图片
	 *
	 * @param params
	 *            url和图片位置
	 * @return 传回 图片
	 */
	protected Bitmap loadImage(Object... params) {
		Bitmap bitmap = null;
		url = (String) params[0];
		// Parameters are the url, then an Integer position. The position is stored before the
		// empty-url check, so an empty url still names its slot but yields null, leaving the slot
		// unchanged.
		position = (Integer) params[1];
		if (!TextUtils.isEmpty(url)) {
			try {
				bitmap = AppUtils.loadThumbnail(url, view.cacheDir,
						view.getContext(), false, false, Constants.preDir);
				if (bitmap != null && !bitmap.isRecycled()) {
					BitmapCache.getInstance().put(url, bitmap);
				}
			} catch (OutOfMemoryError e) {
				bitmap = null;
				System.gc();
			}
		}
		return bitmap;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

	}

	protected void showBitmap(Bitmap result) {
		// A position of -1 means loadImage never stored one, so no slot is touched.
		if (position != -1) {
			ImageView iv = (ImageView) view.imageViews.get(position);
			if (result != null && !result.isRecycled()) {
				iv.setImageBitmap(result);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
