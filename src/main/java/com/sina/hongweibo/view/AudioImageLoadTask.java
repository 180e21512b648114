/*
 * Loads the sender avatar for an audio message view off the UI thread and shows it when done.
 * loadImageInBackground makes sure the cache directory exists, downloads the bitmap and stores a
 * usable one in BitmapCache. It also removes the URL from pendingDownloads. showResult then shows
 * the bitmap or a placeholder, but only if the item's avatar URL still equals the loaded one. The
 * pre-execute and progress hooks do nothing.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class AudioImageLoadTask extends AsyncTask {
	final MessageListItemViewAudio audioView;

	AudioImageLoadTask(MessageListItemViewAudio v) {
		audioView = v;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object[] param) {
		return loadImageInBackground(param);
	}

	@Override
	protected void onProgressUpdate(Object[] progress) {
		onProgress(new Void[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((Object[]) result);
	}

	/**
	 * res holds the URL at index 0 and the bitmap or null at index 1. A null or recycled bitmap
	 * falls back to the placeholder, and the arrow icon is made visible in both cases.
	 */
	protected void showResult(Object[] res) {
		String url = (String) res[0];
		Bitmap bitmap = (Bitmap) res[1];
		if (audioView.item.avatarUrl.equals(url)) {
			if (bitmap == null || bitmap.isRecycled()) {
				audioView.avatarView.setImageBitmap(AppUtils
						.getPlaceholderBitmap(audioView.context));
				audioView.avatarView.setVisibility(View.VISIBLE);
				audioView.arrowIcon.setVisibility(View.VISIBLE);
			} else {
				audioView.avatarView.setImageBitmap(bitmap);
				audioView.avatarView.setVisibility(View.VISIBLE);
				audioView.arrowIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void onProgress(Void... param) {
	}

	protected Object[] loadImageInBackground(Object... param) {
		String url = (String) param[0];
		Object[] res = new Object[2];
		res[0] = url;
		Bitmap bitmap = null;
		try {
			AppUtils.ensureDirectory(audioView.cacheDir);
			bitmap = AppUtils.downloadBitmap(url, 
					audioView.cacheDir, 
					audioView.context, audioView.item.badgeFlag==1, true, Constants.portraitDir);
			res[1] = bitmap;
			if (bitmap != null && !bitmap.isRecycled()) {
				BitmapCache.getInstance().put(url, bitmap);
			}
			// Clears the pending mark; the out of memory path clears it too.
			MessageListItemViewAudio.pendingDownloads.remove(url);
		} catch (OutOfMemoryError e) {
			// On out of memory the result carries a null bitmap, so showResult shows the
			// placeholder, and a garbage collection is requested.
			bitmap = null;
			res[1] = null;
			MessageListItemViewAudio.pendingDownloads.remove(url);
			System.gc();
		}
		return res;
	}
}
