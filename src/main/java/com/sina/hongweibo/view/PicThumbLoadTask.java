/*
 * Loads the sender avatar for a picture message view in the background and shows it.
 * loadThumbInBackground makes sure the cache directory exists, downloads the bitmap and stores a
 * usable one in BitmapCache. It removes the URL from loadingUrls on both the normal and the out of
 * memory path. showThumb applies the bitmap, or a placeholder, only if the message's avatar URL
 * still equals the loaded one, and it also makes the picture view visible.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class PicThumbLoadTask extends AsyncTask {
	final MessageListItemViewPic picView;
	PicThumbLoadTask(MessageListItemViewPic v) {
		picView = v;
	}
	@Override
	protected Object doInBackground(Object[] arg) {
		return loadThumbInBackground(arg);
	}
	@Override
	protected void onPreExecute() {
	}
	@Override
	protected void onProgressUpdate(Object[] progress) {
		onProgress((Void[])progress);
	}
	@Override
	protected void onPostExecute(Object res) {
		showThumb((Object[])res);
	}
	
	/**
	 * args[0] is the avatar URL. The result holds that URL at index 0 and the bitmap or null at
	 * index 1.
	 */
	protected Object[] loadThumbInBackground(Object... args) {
		String url = (String)args[0];
		Object[] res = new Object[2];
		res[0] = url;
		Bitmap bitmap = null;
		try {
			AppUtils.ensureDirectory(picView.cacheDirPath);
			bitmap = AppUtils.downloadBitmap(url, picView.cacheDirPath, 
					picView.context, picView.message.badgeFlag==1, true, Constants.portraitDir);
			res[1] = bitmap;
			if (bitmap != null && !bitmap.isRecycled()) {
				BitmapCache.getInstance().put(url, bitmap);
			}
			// Clears the pending mark; the out of memory path clears it too.
			MessageListItemViewPic.loadingUrls.remove(url);
		} catch (OutOfMemoryError e) {
			bitmap = null;
			// Out of memory leaves a null bitmap, so showThumb shows the placeholder, and a
			// garbage collection is requested.
			res[1] = null;
			MessageListItemViewPic.loadingUrls.remove(url);
			System.gc();
		}
		return res;
	}
	
	protected void onProgress(Void... param) {
	}

	protected void showThumb(Object[] res) {
		String url = (String)res[0];
		Bitmap bitmap = (Bitmap)res[1];
		if (picView.message.avatarUrl.equals(url)) {
			// A null or recycled bitmap is replaced by the placeholder, so the avatar is never
			// left empty once a result arrives.
			if (bitmap == null || bitmap.isRecycled()) {
				picView.avatarView.setImageBitmap(AppUtils.getPlaceholderBitmap(picView.context));
				picView.avatarView.setVisibility(View.VISIBLE);
				picView.pictureView.setVisibility(View.VISIBLE);
			} else {
				picView.avatarView.setImageBitmap(bitmap);
				picView.avatarView.setVisibility(View.VISIBLE);
				picView.pictureView.setVisibility(View.VISIBLE);
			}
		}
	}
}
