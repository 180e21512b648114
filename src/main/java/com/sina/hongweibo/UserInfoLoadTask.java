/*
 * Loads the current user's info, from the cache first and from the network on a miss. Afterwards
 * it starts an avatar loader when the user has QR content and a stored avatar path.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

/**
 * 载入用户详细信息
 * 
 */
class UserInfoLoadTask extends
		AsyncTask<Void, Void, UserInfo> {
	final GetFriendActivity activity;

	UserInfoLoadTask(GetFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	protected UserInfo doInBackground(Void... params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(UserInfo user) {
		onLoaded(user);
	}

	protected UserInfo loadInBackground(Void... params) {
		UserInfo user = null;
		AccountInfo currentAccount = AppState.currentConfig;
		if (currentAccount != null) {
			try {
				// A cache hit skips the network, the cache write and the load notification.
				user = AppUtils.readCachedUser(activity.cacheDirPath,
						currentAccount.uid);
				if (user == null) {
					// On a miss, the fetched user is written to the cache and the activity is
					// notified before the task returns.
					user = NetEngineFactory.getInstance().fetchUserInfo(
							currentAccount, currentAccount.uid, null);
					AppUtils.writeCachedUser(activity.cacheDirPath, user);
					AppUtils.notifyUserInfoLoaded(activity);
				}
			} catch (NetworkException2 e) {
				AppUtils.logError(e);
			} catch (NetworkException e) {
				AppUtils.logError(e);
			} catch (ServerException e) {
				AppUtils.logError(e);
			}
		}

		// Null when no account is loaded or nothing could be read.
		return user;
	}

	protected void onLoaded(UserInfo user) {
		// Without QR content, or when no avatar path is stored, no avatar loader starts.
		if (user != null && user.qrContent != null) {
			String path = AppUtils.readAvatarPath(user.avatarUrl);
			if (path != null) {
				new AvatarLoader(activity, path, user.qrContent, activity)
						.execute();
			}
		}
	}
}
