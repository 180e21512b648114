/*
 * Fetches a guide chat message for the activity's current theme and, if one arrives, stores it as
 * the activity's ad info and starts a fresh AdImageLoadTask for it.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.core.ThemeManager;
import com.sina.hongweibo.model.ChatMessage;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

class GuideLoadRunnable implements Runnable {
	final HomeListActivity activity;
	final String guideId;

	GuideLoadRunnable(HomeListActivity activity, String guideId) {
		this.activity = activity;
		this.guideId = guideId;
	}

	@Override
	public void run() {
		// 载入导流
		ChatMessage adInfo = null;
		// Network and server failures are logged, and adInfo stays null, so nothing about the
		// activity changes.
		try {
			adInfo = NetEngineFactory.getInstance().fetchChatMessage("guide", "pos5018d96499d89",
					guideId, ThemeManager.getInstance(
					activity).getThemeName());
		} catch (NetworkException e) {
			AppUtils.logError(e);
		} catch (NetworkException2 e) {
			AppUtils.logError(e);
		} catch (ServerException e) {
			AppUtils.logError(e);
		}
		if (adInfo != null) {
			activity.adInfo = adInfo;
			// If an image load is already in progress, it is cancelled so that it cannot overwrite
			// the images of the new ad.
			if (activity.adLoading
) {
				if (activity.adLoadTask != null) {
					activity.adLoadTask.cancel(true);
				}
			}
			// A new task is created every time because an AsyncTask instance can run only once.
			activity.adLoadTask = new AdImageLoadTask(activity);
			activity.adLoadTask.execute(adInfo);
		}
	}
}
