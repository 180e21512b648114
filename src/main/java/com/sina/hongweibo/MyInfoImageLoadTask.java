package com.sina.hongweibo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

/**
 * Downloads the user's level icons (at most five) into the cache and shows them in order.
 */
class MyInfoImageLoadTask extends AsyncTask<UserInfo, Void, String[]> {
	final MyInfoActivity activity;

	MyInfoImageLoadTask(MyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String[] doInBackground(UserInfo... users) {
		int count = Math.min(users[0].levelIconUrls.size(), activity.levelIcons.length);
		String[] paths = new String[count];
		for (int i = 0; i < count; i++) {
			try {
				paths[i] = NetEngineFactory.getInstance(activity.getApplicationContext())
						.downloadFile((String) users[0].levelIconUrls.get(i), activity.cacheDir);
			} catch (NetworkException e) {
				AppUtils.logError(e);
			} catch (ServerException e) {
				AppUtils.logError(e);
			}
		}
		return paths;
	}

	@Override
	protected void onPostExecute(String[] paths) {
		for (int i = 0; i < paths.length; i++) {
			Bitmap bitmap = paths[i] == null ? null : BitmapFactory.decodeFile(paths[i]);
			if (bitmap != null) {
				activity.levelIcons[i].setImageBitmap(bitmap);
			}
		}
	}
}
