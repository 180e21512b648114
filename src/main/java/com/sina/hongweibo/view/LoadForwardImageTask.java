/*
 * Loads a forwarded status author's avatar by URL, caches it in BitmapCache, and shows it with
 * badges on ForwardItemView. The background step returns the URL and the bitmap or null; the
 * result step applies it only if the URL still equals the author's profile image URL, and a null
 * or recycled bitmap shows the default avatar with badges cleared.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.model.User2;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.StatusMapper;

class LoadForwardImageTask extends AsyncTask {
	LoadForwardImageTask(ForwardItemView forwardView) {
		this.forwardView = forwardView;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadForwardImage(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showForwardImage((Object[])result);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Void[])values);
	}

	protected Object[] loadForwardImage(Object[] params) {
		String strUrl = (String)params[0];
		// Element 0 keeps the requested URL so showForwardImage can compare it with the current
		// author.
		Object[] arrayOfObject = new Object[2];
		arrayOfObject[0] = strUrl;
		try {
			AppUtils.isEmpty(forwardView.cacheDir);
			arrayOfObject[1] = AppUtils
					.loadBitmap(strUrl, forwardView.cacheDir, forwardView.context, false,
							true, Constants.portraitDir);
			// Only a live bitmap is cached, keyed by its URL.
			if ((arrayOfObject[1] != null)
					&& (!((Bitmap) arrayOfObject[1]).isRecycled())) {
				BitmapCache.getInstance().put(strUrl,
						(Bitmap) arrayOfObject[1]);
			}
		} catch (OutOfMemoryError localOutOfMemoryError) {
			// Out of memory leaves a null bitmap, so the default avatar is shown rather than the
			// task failing.
			arrayOfObject[1] = null;
			System.gc();
		}
		return arrayOfObject;
	}

	@Override
	protected void onPreExecute() {
	}

	protected void updateProgress(Void[] values) {
	}

	protected void showForwardImage(Object[] paramArrayOfObject) {
		String str = (String) paramArrayOfObject[0];
		Bitmap b = (Bitmap) paramArrayOfObject[1];
		User2 localUser2 = forwardView.forwardStatus.user;
		// A mismatch means the author's profile image URL changed after the request, so the result
		// is dropped.
		if ((localUser2 != null)
				&& (str.equals(forwardView.forwardStatus.user.getProfileImageUrl()))) {
			if ((b != null) && (!b.isRecycled())) {
				UserInfo localUserInfo = new UserInfo();
				// Badge flags reach setUserBadge through a UserInfo filled by
				// StatusMapper.copyStateFlags.
				StatusMapper.copyStateFlags(localUser2, localUserInfo);
				AppUtils.setUserBadge(forwardView.pictureView, localUserInfo.verified,
						localUserInfo.vip, localUserInfo.talent);

				forwardView.avatarView.setImageBitmap(b);
				forwardView.avatarView.setVisibility(View.VISIBLE);
				forwardView.secondaryIcon.setVisibility(View.VISIBLE);
				forwardView.pictureView.setVisibility(View.VISIBLE);
			} else {
				AppUtils.setBadge(forwardView.pictureView, false, false, false, false);
				forwardView.avatarView.setImageBitmap(AppUtils
						.getDefaultAvatar(forwardView.context));
				forwardView.avatarView.setVisibility(View.VISIBLE);
				forwardView.secondaryIcon.setVisibility(View.VISIBLE);
				forwardView.pictureView.setVisibility(View.VISIBLE);
			}
		}
	}

	final ForwardItemView forwardView;
}
