/*
 * Fetches a blacklisted user's avatar in the background and shows it on the item view. loadAvatar
 * takes the URL as the first execute argument, fetches the bitmap into the view's cache path,
 * caches it by URL and removes the URL from UserBlacksItemView.pendingLoads. showAvatar then shows
 * the bitmap or the default avatar, but only if the view still displays that user.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class UserBlacksImageTask extends AsyncTask {
	final UserBlacksItemView itemView;

	UserBlacksImageTask(UserBlacksItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadAvatar(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showAvatar((Object[]) result);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress(new Void[0]);
	}

	@Override
	protected void onPreExecute() {
	}

	protected Object[] loadAvatar(Object... params) {
		String avatarUrl = (String) params[0];
		Object[] ret = new Object[2];
		ret[0] = avatarUrl;
		try {
			AppUtils.ensureDirectory(this.itemView.cachePath);
			ret[1] = AppUtils.fetchBitmap(avatarUrl, this.itemView.cachePath,
					this.itemView.context, false, true, Constants.portraitDir);
			if (ret[1] != null) {
				// Only live bitmaps go into the shared cache.
				if (!((Bitmap) ret[1]).isRecycled()) {
					BitmapCache.getInstance().put(avatarUrl, (Bitmap) ret[1]);
				}
			}
			UserBlacksItemView.pendingLoads.remove(avatarUrl);
		}
		catch (OutOfMemoryError e) {
			// Running out of memory yields a null bitmap, so showAvatar falls back to the default
			// avatar; the URL is still released from the pending set.
			UserBlacksItemView.pendingLoads.remove(avatarUrl);
			ret[1] = null;
			System.gc();
		}
		return ret;
	}

	protected void updateProgress(Void... progresses) {
	}

	protected void showAvatar(Object[] result) {
		String avatarUrl = (String) result[0];
		Bitmap bitmap = (Bitmap) result[1];
		// A view rebound to another user since the load began is left untouched.
		if (avatarUrl.equals(this.itemView.item.portrait)) {
			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					this.itemView.avatarView.setImageBitmap(bitmap);
					this.itemView.avatarView.setVisibility(View.VISIBLE);
					this.itemView.badgeView.setVisibility(View.VISIBLE);
					return;
				}
			}
			this.itemView.avatarView.setImageBitmap(AppUtils
					.getDefaultAvatar(this.itemView.context));
			this.itemView.avatarView.setVisibility(View.VISIBLE);
			this.itemView.badgeView.setVisibility(View.VISIBLE);
		}
	}
}
