package com.sina.hongweibo;

import android.content.DialogInterface;

import java.util.List;

/**
 * This dialog button passes the captured list to sendQueuedEntities. The list is fixed when the
 * listener is built.
 */
class MainTabListClickListener implements DialogInterface.OnClickListener {
	final MainTabActivity activity;
	final List list;

	MainTabListClickListener(MainTabActivity activity, List list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.sendQueuedEntities(list);
	}
}
