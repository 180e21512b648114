package com.sina.hongweibo;

import android.content.DialogInterface;

/**
 * This dialog button flushes the activity's send queue.
 */
class MainTabLogoutListener implements DialogInterface.OnClickListener {
	final MainTabActivity activity;

	MainTabLogoutListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.flushSendQueue();
	}
}
