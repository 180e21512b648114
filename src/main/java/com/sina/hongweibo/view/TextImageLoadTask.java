/*
 * Loads the sender avatar for a text message view in the background and shows it.
 * loadImageInBackground makes sure the cache directory exists and downloads the bitmap using the
 * message's badge flag. It caches a usable result in BitmapCache and removes the URL from
 * loadingUrls. showImageResult then shows the bitmap or a placeholder, and makes the picture view
 * visible, only if the message's avatar URL still equals the loaded one. The pre-execute and
 * progress hooks do nothing.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class TextImageLoadTask extends AsyncTask {
	final MessageListItemViewText textView;
	TextImageLoadTask(MessageListItemViewText v) {
		textView = v;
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
		showImageResult((Object[]) result);
	}
	
	protected Object[] loadImageInBackground(Object... param) {
		String url = (String) param[0];
		Object[] res = new Object[2];
		res[0] = url;
		Bitmap bitmap = null;
		try {
			AppUtils.ensureDirectory(textView.cacheDirPath);
			bitmap = AppUtils.downloadBitmap(url, 
					textView.cacheDirPath, 
					textView.context, textView.message.badgeFlag==1, true, Constants.portraitDir);
			res[1] = bitmap;
			if (bitmap != null && !bitmap.isRecycled()) {
				BitmapCache.getInstance().put(url, bitmap);
			}
			// Clears the pending mark; the out of memory path clears it too.
			MessageListItemViewText.loadingUrls.remove(url);
		} catch (OutOfMemoryError e) {
			// Out of memory leaves a null bitmap, so the placeholder is shown, the pending mark is
			// cleared and a garbage collection is requested.
			bitmap = null;
			res[1] = null;
			MessageListItemViewText.loadingUrls.remove(url);
			System.gc();
		}
		return res;
	}
	
	protected void onProgress(Void... param) {
	}
	
	/**
	 * res holds the URL at index 0 and the bitmap or null at index 1. A null or recycled bitmap
	 * falls back to the placeholder.
	 */
	protected void showImageResult(Object[] res) {
		String url = (String)res[0];
		Bitmap bitmap = (Bitmap)res[1];
		if (textView.message.avatarUrl.equals(url)) {
			if (bitmap == null || bitmap.isRecycled()) {
				textView.avatarView.setImageBitmap(AppUtils
						.getPlaceholderBitmap(textView.context));
				textView.avatarView.setVisibility(View.VISIBLE);
				textView.pictureView.setVisibility(View.VISIBLE);
			} else {
				textView.avatarView.setImageBitmap(bitmap);
				textView.avatarView.setVisibility(View.VISIBLE);
				textView.pictureView.setVisibility(View.VISIBLE);
			}
		}
	}
}
