package com.sina.hongweibo;

import android.content.DialogInterface;

/**
 * Cancelling the dialog flushes the send queue, the same as the logout button.
 */
class MainTabCancelListener implements DialogInterface.OnCancelListener {
	final MainTabActivity activity;

	MainTabCancelListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.flushSendQueue();
	}
}
