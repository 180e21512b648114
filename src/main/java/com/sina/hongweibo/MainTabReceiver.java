package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sina.hongweibo.business.UnreadCounter;
import com.sina.hongweibo.util.Constants;

/**
 * Routes main-tab broadcasts: mode switch, user switch, skin change, and unread-count badge
 * updates on tabViews.
 */
class MainTabReceiver extends BroadcastReceiver {
	final MainTabActivity activity;

	MainTabReceiver(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (Constants.actionSwitchMode.equals(action)) {
			// A value of -1 means the extra is absent, so pendingMode keeps its previous value.
			int mode = intent.getIntExtra("MODE_KEY", -1);
			if (mode != -1)
				activity.pendingMode = mode;
		} else if (Constants.actionSwitchUser.equals(action)
				|| Constants.actionSwitchUserDone.equals(action)) {
			activity.sendQueueFlag = false;
			activity.userSwitched = true;
			// Records the user switch in preferences so it is kept after this activity instance
			// ends.
			SharedPreferences settings = activity.getSharedPreferences(
					"navigater", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("has_switch_user", true);
			editor.commit();
			activity.clearTabBadges();
			activity.updateTabTheme();
		} else if (Constants.actionSkinChanged.equals(action)) {
			activity.updateTabTheme();
		} else if (Constants.actionAddTabMessageCount.equals(action)) {

			// Without an unread_type extra, the update is treated as type 6, which is tab 1.
			int unreadType = intent.getIntExtra(
					"unread_type", 6);
			if (unreadType == 6) {
				int count = intent.getIntExtra(
						"unread_count", 0);
				// Type 6 sets tab 1 to the sent count. Type 7 instead adds one to tab 1's current
				// count.
				if (activity.tabViews[1].getNewMessageCount() != count) {
					activity.tabViews[1]
							.setmNewMessageCount(count);
				}
			} else if (unreadType == 7) {
				int count = intent.getIntExtra(
						"unread_count", 0);
				activity.tabViews[1]
						.setmNewMessageCount(activity.tabViews[1]
								.getNewMessageCount() + 1);
			} else if (unreadType == 0) {
				int count = intent.getIntExtra(
						"unread_count", 0);
				if (count != activity.tabViews[0]
						.getNewMessageCount())
					activity.tabViews[0]
							.setmNewMessageCount(count);
			} else if (unreadType == 4) {
				int count = intent.getIntExtra(
						"unread_count", 0);
				if (count != activity.tabViews[2]
						.getNewMessageCount()) {
					int oldType = activity.tabViews[2]
							.getToastType();
					// A toast type of 3 on tab 2 blocks the update. Any other type sets the count
					// and switches the toast type to 1.
					switch (oldType) {
					case 3:
						break;
					default:
						activity.tabViews[2]
								.setmNewMessageCount(count);
						activity.tabViews[2]
								.setToastType(1);
						break;
					}
				}
			} else if (unreadType == 8) {
				int count = intent.getIntExtra(
						"unread_count", 0);
				if (count != activity.tabViews[3]
						.getNewMessageCount()) {
				}
			}
		} else if (Constants.actionClearTabMessageCount.equals(action)) {
			// Clearing defaults to type 0. Type 6 sets tab 1 to the sent count rather than zero.
			int unreadType = intent.getIntExtra(
					"unread_type", 0);
			if (unreadType == 0) {
				activity.tabViews[0]
						.setmNewMessageCount(0);
			} else if (unreadType == 6) {
				int count = intent.getIntExtra(
						"unread_count", 0);
				activity.tabViews[1]
						.setmNewMessageCount(count);
			} else if (unreadType == 4) {
				activity.tabViews[2]
						.setmNewMessageCount(0);
			}
		} else if ("action_broadcast_appmarket_data_changed"
				.equals(action)) {
			UnreadCounter.getInstance(activity.getApplication());
		}
	}

}
