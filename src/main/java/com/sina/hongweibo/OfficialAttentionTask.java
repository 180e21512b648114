package com.sina.hongweibo;

import android.content.Intent;
import android.os.AsyncTask;

import com.sina.hongweibo.business.WeiboService;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.view.InputDialog;

/**
 * Logs in the current account in the background. A server error that needs input opens an
 * InputDialog to collect it.
 */
class OfficialAttentionTask extends AsyncTask<Void, Void, Boolean> {
	final MainTabActivity activity;
	private ServerException error;

	OfficialAttentionTask(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void[] params) {
		return attentOfficial(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		onAttentResult(result);
	}

	/**
	 * Returns false when there is no current account or the login throws. Network failures start
	 * WeiboService with the POPUP action, and server errors are kept for onAttentResult.
	 */
	protected Boolean attentOfficial(Void... paramArrayOfVoid) {
		boolean st = false;
		if (AppState.currentConfig != null) {
			try {
				st = BusinessFacade.getInstance(this.activity.getApplication()).requestFollowById(
						activity.getApplication(), AppState.currentConfig,
						Constants.appKey, activity.sessionCallback);
			} catch (NetworkException e) {
				activity.startService(new Intent().setClass(
						activity.getApplicationContext(), WeiboService.class)
						.setAction("com.sina.hongweibo.action.POPUP"));
				AppUtils.logException(e);
			} catch (NetworkException2 e) {
				activity.startService(new Intent().setClass(
						activity.getApplicationContext(), WeiboService.class)
						.setAction("com.sina.hongweibo.action.POPUP"));
				AppUtils.logException(e);
			} catch (ServerException e) {
				this.error = e;
				AppUtils.logException(e);
			}
		}
		return st;
	}

	/**
	 * Runs on the main thread. The session callback is cleared and any earlier dialog is dismissed
	 * before a new one may be built from the error.
	 */
	protected void onAttentResult(Boolean result) {
		activity.sessionCallback = null;
		if (activity.viewCallback != null) {
			activity.viewCallback.dismiss();
		}
		// Only a ServerException sets error, so network failures never open the input dialog.
		if (!result && error != null) {
			if (error.hasPageInfo()) {
				activity.sessionCallback =error.getPageInfo();
				activity.viewCallback = new InputDialog(activity, activity.sessionCallback, activity);
				activity.viewCallback.show();
			}
		}
	}
}
