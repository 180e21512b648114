/*
 * Loads header.weibo.portraitUrl into a bitmap in the background, caches it in BitmapCache under
 * that URL, and shows it in the result step. Task parameters are ignored, so the header's weibo
 * must be set before the task runs. A null, recycled or out-of-memory result shows the default
 * avatar with every badge cleared; in both cases the avatar, background and badge views end
 * visible.
 */
package com.sina.hongweibo.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BitmapCache;
import com.sina.hongweibo.util.Constants;

/**
 * Loads the avatar from weibo.portraitUrl and shows it with the user's badges.
 */
class LoadMapImageTask extends AsyncTask {
	LoadMapImageTask(DetailWeiboHeaderView header) {
		this.header = header;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadMapImage(null);
	}

	@Override
	protected void onPostExecute(Object result) {
		showMapImage((Bitmap)result);
	}

	protected Bitmap loadMapImage(Void[] params) {
		Bitmap localBitmap = null;
		try {
			String cacheDir = header.context.getCacheDir().getAbsolutePath();

			localBitmap = AppUtils.loadBitmap(header.weibo.portraitUrl, cacheDir, header.context,
					header.weibo.verified, true, Constants.portraitDir);
			// Only a live bitmap is cached.
			if (localBitmap != null && !localBitmap.isRecycled()) {
				BitmapCache.getInstance().put(header.weibo.portraitUrl, localBitmap);
			}
		} catch (OutOfMemoryError localOutOfMemoryError) {
			// Out of memory is swallowed; the null result then leads to the default avatar.
			localBitmap = null;
			System.gc();
		}
		return localBitmap;
	}

	protected void showMapImage(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			// Badges use the verified, vip, talent and enterprise flags of the same weibo whose
			// portrait was loaded.
			AppUtils.setBadge(header.badgeView, header.weibo.verified, header.weibo.vip, header.weibo.talent, header.weibo.enterprise);

			header.avatarView.setImageBitmap(bitmap);
			header.avatarView.setVisibility(View.VISIBLE);
			header.backgroundView.setVisibility(View.VISIBLE);
			header.badgeView.setVisibility(View.VISIBLE);
		} else {
			AppUtils.setBadge(header.badgeView, false, false, false, false);
			header.avatarView.setImageBitmap(AppUtils.getDefaultAvatar(header.context));
			header.avatarView.setVisibility(View.VISIBLE);
			header.backgroundView.setVisibility(View.VISIBLE);
			header.badgeView.setVisibility(View.VISIBLE);
		}
	}

	final DetailWeiboHeaderView header;
}
