package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.util.Constants;

/**
 * An account switch reloads the profile; a skin change restyles it; unread_type 4 (new fans)
 * shows or clears the fans badge.
 */
class MyInfoReceiver extends BroadcastReceiver {
	final MyInfoActivity activity;

	MyInfoReceiver(MyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Constants.actionSwitchUser.equals(action)) {
			activity.needsReload = true;
		} else if (Constants.actionSkinChanged.equals(action)) {
			activity.applyTheme();
		} else if (intent.getIntExtra("unread_type", 0) == 4) {
			if (Constants.actionAddTabMessageCount.equals(action)) {
				activity.showFansBadge(intent.getIntExtra("unread_count", 0));
			} else {
				activity.hideFansBadge();
			}
		}
	}
}
