/*
 * Reacts to screen and app broadcasts for ScreenOrientationBaseActivity. The restart action
 * finishes the activity, and screen-off clears clearNotifications and announces the move to
 * background. Screen-on without a keyguard lock, or user-present, sets the flag and announces the
 * return to foreground.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

/**
 * 系统状态广播
 */
class ScreenStateReceiver extends BroadcastReceiver {
	final ScreenOrientationBaseActivity activity;
	ScreenStateReceiver(ScreenOrientationBaseActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.sina.hongweibo.intent.action.restart".equals(action)) {
			activity.finish();
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			activity.clearNotifications = false;
			// The background broadcast is sent only while AppUtils reports the app as active.
			if (AppUtils.isAppActive(activity.getApplicationContext())) {
				activity.sendBroadcast(new Intent(
						Constants.actionBackToBackground));
			}
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			// While the keyguard restricts input, screen-on changes nothing; the later
			// user-present event does the foreground work instead.
			if (!activity.keyguardManager.inKeyguardRestrictedInputMode()) {
				activity.clearNotifications = true;
				if (AppUtils.isAppActive(activity.getApplicationContext())) {
					// Notifications 10002 and 10006 are cancelled before foreground is announced,
					// the same as in the user-present branch.
					activity.notificationManager.cancel(10002);
					activity.notificationManager.cancel(10006);
					activity.sendBroadcast(new Intent(
							Constants.actionBackToForeground));
				}
			}
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			activity.clearNotifications = true;
			if (AppUtils.isAppActive(activity.getApplicationContext())) {
				activity.notificationManager.cancel(10002);
				activity.notificationManager.cancel(10006);
				activity.sendBroadcast(new Intent(
						Constants.actionBackToForeground));
			}
		}
	}
}
