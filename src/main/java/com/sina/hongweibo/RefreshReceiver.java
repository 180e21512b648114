package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a user switch the message tab drops every list and reloads the current one.
 */
class RefreshReceiver extends BroadcastReceiver {
	final MessageGroup group;

	RefreshReceiver(MessageGroup group) {
		this.group = group;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		group.clearUnreadCounts();
		group.resetTabs();
	}
}
