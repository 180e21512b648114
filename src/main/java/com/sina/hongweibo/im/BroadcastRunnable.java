/*
 * Saves the recent-contact info held in the sender's config, then broadcasts an update intent that
 * carries the same config; DispatchThread runs it on a separate thread.
 */
package com.sina.hongweibo.im;

import android.content.Intent;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

class BroadcastRunnable implements Runnable {

	final DispatchThread owner;

	BroadcastRunnable(DispatchThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		AppUtils.saveRecentInfo(owner.owner.session,
				owner.owner.appContext, owner.owner.config);

		Intent intent = new Intent();
		intent.setAction(Constants.actionUpdateContactsRecent);
		intent.putExtra("recent_info", owner.owner.config);
		owner.owner.appContext.sendBroadcast(intent);
	}
}
