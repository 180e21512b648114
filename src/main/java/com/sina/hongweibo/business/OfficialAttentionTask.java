package com.sina.hongweibo.business;

import android.os.AsyncTask;

import com.sina.hongweibo.AppState;

/**
 * Offers to follow the official account: with an account signed in, the notification that does it
 * is shown.
 */
class OfficialAttentionTask extends AsyncTask<Void, Void, Boolean> {
	final RemindNotifier notifier;

	OfficialAttentionTask(RemindNotifier notifier) {
		this.notifier = notifier;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return AppState.currentConfig != null;
	}

	@Override
	protected void onPostExecute(Boolean signedIn) {
		if (signedIn) {
			notifier.showAttentionNotification();
		}
	}
}
