package com.sina.hongweibo.business;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

/**
 * Follows the official account for the account given; once done the offer is not shown again and
 * its notification goes.
 */
class SendAttentionTask extends AsyncTask<Void, Void, Boolean> {
	final RemindNotifier notifier;
	final AccountInfo account;

	SendAttentionTask(RemindNotifier notifier, AccountInfo account) {
		this.notifier = notifier;
		this.account = account;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (account == null) {
			return false;
		}
		Context context = notifier.context;
		try {
			return BusinessFacade.getInstance(context).requestFollowById(context, account, Constants.appKey, null);
		} catch (NetworkException e) {
			AppUtils.logError(e);
		} catch (NetworkException2 e) {
			AppUtils.logError(e);
		} catch (ServerException e) {
			AppUtils.logError(e);
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean followed) {
		if (followed) {
			PreferenceManager.getDefaultSharedPreferences(notifier.context).edit()
					.putBoolean("PREF_ATTENTION_TO_OFFICAL", true).commit();
			((NotificationManager) notifier.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(102000);
		}
	}
}
