/*
 * Downloads a notification user's avatar in the background and shows it, with badges, in a
 * NoticeItemView. loadBitmap expects the url at index 0 and the NotificationItem2 at index 2. It
 * downloads and caches the image under that url and returns the user's profile image url paired
 * with the bitmap. showBitmap compares that url with the view's current user before it changes any
 * view.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.view.View;

import com.sina.hongweibo.model.NotificationItem2;
import com.sina.hongweibo.model.User2;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

class NoticeBitmapTask extends BackgroundTask {

	final NoticeItemView view;

	NoticeBitmapTask(NoticeItemView paramNoticeItemView) {
		super();
		view = paramNoticeItemView;
	}

	@Override
	protected Object doInBackground(Object[] args) {

		return loadBitmap(args);
	}

	@Override
	protected void onPostExecute(Object result) {

		showBitmap((Object[]) result);
	}

	protected Object[] loadBitmap(Object... params) {
		String url = (String) params[0];
		// Index 1 is not read, but params must hold at least three elements, and item.user must be
		// non-null.
		NotificationItem2 item = (NotificationItem2) params[2];
		Object[] objects = null;
		objects = new Object[2];
		// showBitmap matches against the user's profile image url, not against the download url.
		objects[0] = item.user.getProfileImageUrl();
		try {
			objects[1] = AppUtils.downloadBitmap(url, this.view.getContext()
					.getCacheDir().getAbsolutePath(), this.view.getContext(),
					item.user.isVerified(), true, Constants.portraitDir);
			Bitmap bitmap = (Bitmap) objects[1];
			if (bitmap != null && !bitmap.isRecycled()) {
				BitmapCache.getInstance().put(url, (Bitmap) objects[1]);
			}
		} catch (OutOfMemoryError mem) {
			objects[1] = null;
			System.gc();
		}
		return objects;
	}

	protected void showBitmap(Object[] params) {

		boolean bareacted = false;
		String uidString = (String) params[0];
		Bitmap bitmap = (Bitmap) params[1];
		User2 user = view.item.user;
		// ignore results for a view that has been rebound to an item without a user
		if (user == null) {
			return;
		}
		String curUid = user.getProfileImageUrl();

		// ignore results for a view that has been rebound to another user
		if (!curUid.equals(uidString)) {
			return;
		}
		if (bitmap != null && !bitmap.isRecycled()) {

			// The four badge flags come from verified, verifiedType above 0, level 7 and level 10.
			bareacted = (user.getLevel() == 10);

			AppUtils.applyBadges(view.thumbView, user.isVerified(),
					user.getVerifiedType() > 0, user.getLevel() == 7, bareacted);
			this.view.avatarView.setImageBitmap(bitmap);
			this.view.avatarView.setVisibility(View.VISIBLE);
			this.view.iconView.setVisibility(View.VISIBLE);
			this.view.thumbView.setVisibility(View.VISIBLE);
		} else {
			// A missing or recycled bitmap shows the default image with all badges cleared.
			AppUtils.applyBadges(view.thumbView, false, false, false, false);
			this.view.avatarView.setImageBitmap(AppUtils
					.getDefaultBitmap(view.getContext()));
			this.view.avatarView.setVisibility(View.VISIBLE);
			this.view.iconView.setVisibility(View.VISIBLE);
			this.view.thumbView.setVisibility(View.VISIBLE);
		}
	}
}
