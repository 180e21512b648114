package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Relaunches the app's launch activity and finishes this one.
 */
class RestartAppReceiver extends BroadcastReceiver {

	final MainTabActivity activity;

	RestartAppReceiver(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		Intent intent = activity.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
		// CLEAR_TOP removes the activities above an existing launch activity instead of stacking a
		// new copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
