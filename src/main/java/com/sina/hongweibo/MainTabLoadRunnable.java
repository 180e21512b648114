package com.sina.hongweibo;

import android.content.Context;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.ApiResult;
import com.sina.hongweibo.net.NetEngineFactory;

/**
 * Fetches config "1104" and stores its data in userGuideRequested. The network call blocks
 * whichever thread runs it.
 */
class MainTabLoadRunnable implements Runnable {
	final MainTabActivity activity;

	MainTabLoadRunnable(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AccountInfo config = AppState.currentConfig;
		Context ctx = activity;
		ApiResult response = null;
		// With no current account, or on any network or server failure, userGuideRequested keeps
		// its previous value.
		if (config != null) {
			try {
				response = NetEngineFactory.getInstance(ctx).fetchApiResult(
						ctx.getApplicationContext(), "1104", "", 5, config);
			} catch (NetworkException e) {
			} catch (NetworkException2 e) {
			} catch (ServerException e) {
			}
		}
		if (response != null)
			activity.userGuideRequested = response.getData();
	}
}
