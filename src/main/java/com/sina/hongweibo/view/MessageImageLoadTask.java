/*
 * Loads the avatar for a message list item in the background and shows it with its badge state.
 * loadImage downloads the bitmap into the context's cache directory and stores a usable one in
 * BitmapCache. showLoadedImage then compares the avatar URLs. It shows either the bitmap with the
 * item's badge flags, or a placeholder with every flag off. The recorded URL is removed from the
 * shared loadingUrls in every outcome.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.view.View;

import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class MessageImageLoadTask extends BackgroundTask {
	final MessageListItemView view;
	MessageImageLoadTask(MessageListItemView v) {
		view = v;
	}
	@Override
	protected Object doInBackground(Object[] arg) {
		return loadImage(arg);
	}
	@Override
	protected void onPostExecute(Object res) {
		showLoadedImage((Object[])res);
	}
	
	/**
	 * Expects args[0] as the download URL and args[2] as the MessageItem. The result records the
	 * item's avatar URL rather than args[0], and that is the value showLoadedImage compares and
	 * removes.
	 */
	protected Object[] loadImage(Object... args) {
		String url = (String)args[0];
		MessageItem item = (MessageItem)args[2];
		Object[] res = new Object[2];
		res[0] = item.avatarUrl;
		try {
			Bitmap bitmap = AppUtils.downloadBitmap(url, view.getContext().getCacheDir().getAbsolutePath(),
				view.getContext(), item.badgeFlag == 1, true, Constants.portraitDir);
			res[1] = bitmap;
			if(bitmap != null && !bitmap.isRecycled()) {
				BitmapCache.getInstance().put(url, bitmap);
			}
		} catch (OutOfMemoryError e) {
			// On out of memory the bitmap slot stays null, so the placeholder path is taken, and a
			// garbage collection is requested.
			res[1] = null;
			System.gc();
		}
		
		return res;
	}

	protected void showLoadedImage(Object[] res) {
		String url = (String)res[0];
		Bitmap bitmap = (Bitmap)res[1];
		// A view rebound to another message ignores the result but still clears the pending mark.
		if(!view.item.avatarUrl.equals(url)) {
			MessageListItemView.loadingUrls.remove(url);
			return;
		}
		if(bitmap == null || bitmap.isRecycled()) {
			AppUtils.applyPictureState(view.thumbView, false, false, false, false);
			view.avatarView.setImageBitmap(AppUtils.getPlaceholderBitmap(view.getContext()));
			view.avatarView.setVisibility(View.VISIBLE);
			view.badgeView.setVisibility(View.VISIBLE);
			view.thumbView.setVisibility(View.VISIBLE);
		} else {
			// badgeFlag 1, badgeLevel above 0, badgeType 7 and badgeType 10 each set one boolean
			// passed to applyPictureState.
			AppUtils.applyPictureState(view.thumbView, view.item.badgeFlag == 1, view.item.badgeLevel > 0, view.item.badgeType == 7, 
					view.item.badgeType == 10 ? true : false);
			view.avatarView.setImageBitmap(bitmap);
			view.avatarView.setVisibility(View.VISIBLE);
			view.badgeView.setVisibility(View.VISIBLE);
			view.thumbView.setVisibility(View.VISIBLE);
		}
		MessageListItemView.loadingUrls.remove(url);
	}
}
