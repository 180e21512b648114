/*
 * Fetches a fan's avatar in the background and shows it in the row. loadAvatar takes a
 * UserProfile, fetches its portrait into the view's cache path and caches live bitmaps by URL.
 * showAvatar removes the URL from UserFansItemView.pendingFanLoads. If the row still shows that
 * portrait, it sets the image with the user's badge, or the default avatar with a cleared badge
 * when no usable bitmap exists.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.model.UserProfile;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class UserFansImageTask extends AsyncTask {
	final UserFansItemView itemView;

	UserFansImageTask(UserFansItemView itemView) {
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
		UserProfile user = (UserProfile) params[0];
		Object[] ret = new Object[2];
		// The URL travels with the result so showAvatar can detect a row rebound in the meantime.
		ret[0] = user.portrait;
		try {
			ret[1] = AppUtils.fetchBitmap(user.portrait, this.itemView.cachePath,
					this.itemView.context, false, true, Constants.portraitDir);
			if (ret[1] != null) {
				if (!((Bitmap) ret[1]).isRecycled()) {
					BitmapCache.getInstance().put(user.portrait,
							(Bitmap) ret[1]);
				}
			}
		}
		catch (OutOfMemoryError e) {
			// Running out of memory gives a null bitmap, which takes the default-avatar path.
			ret[1] = null;
			System.gc();
		}
		return ret;
	}

	protected void updateProgress(Void... progress) {
	}

	protected void showAvatar(Object[] result) {
		String avatarUrl = (String) result[0];
		Bitmap avatar = (Bitmap) result[1];
		// Released before the match check, so the URL leaves the pending set even when the row has
		// moved on.
		UserFansItemView.pendingFanLoads.remove(avatarUrl);
		if (avatarUrl.equals(this.itemView.fanInfo.portrait)) {
			if (avatar != null) {
				if (!avatar.isRecycled()) {
					AppUtils.applyBadge(this.itemView.badgeView,
							this.itemView.fanInfo.level,
							this.itemView.fanInfo.memberType,
							this.itemView.fanInfo.privacyMessage);
					this.itemView.avatarView.setImageBitmap(avatar);
					this.itemView.avatarView.setVisibility(View.VISIBLE);
					this.itemView.badgeView.setVisibility(View.VISIBLE);
					return;
				}
			}
			AppUtils.applyBadge(this.itemView.badgeView, false, false, false,
					false);
			this.itemView.avatarView.setImageBitmap(AppUtils
					.getDefaultAvatar(this.itemView.context));
			this.itemView.avatarView.setVisibility(View.VISIBLE);
			this.itemView.badgeView.setVisibility(View.VISIBLE);
		}
	}
}
