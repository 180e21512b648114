/*
 * Loads the avatar for the url given at construction, caches it in BitmapCache, and sets it on the
 * card's avatar view when non-null.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

/**
 * 加载用户头像的异步任务
 */
class LoadUserAvatarTask extends AsyncTask {

	final CardUserView view;
	private String url;

	@Override
	protected Object doInBackground(Object[] params) {
		// The url comes from the constructor, so the arguments given to execute are not used.
		return loadBitmap(new Void[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		showBitmap((Bitmap) result);
	}

	public LoadUserAvatarTask(CardUserView view, String url) {
		super();
		this.view = view;
		this.url = url;
	}

	protected Bitmap loadBitmap(Void... request) {
		Bitmap avatar = null;
		try {
			avatar = AppUtils.loadBitmap(url, view.cacheDir, view.getContext(),
					true, true, Constants.portraitDir);
			BitmapCache.getInstance().put(url, avatar);
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		return avatar;
	}

	protected void showBitmap(Bitmap result) {
		if (result != null)
			view.avatarView.setImageBitmap(result);
	}
}
