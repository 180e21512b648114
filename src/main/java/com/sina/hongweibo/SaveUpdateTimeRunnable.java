/*
 * Saves the activity's last update time, in milliseconds, to the "updateTime" preferences under
 * the activity's own key.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.content.SharedPreferences;

class SaveUpdateTimeRunnable implements Runnable {
	final HomeListActivity activity;

	SaveUpdateTimeRunnable(HomeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SharedPreferences sp = activity.getSharedPreferences(
				"updateTime", Context.MODE_PRIVATE
);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(activity.getPrefKey(), activity.lastUpdateDate.getTime()
);
		// commit writes synchronously, so the value is on disk when run returns.
		editor.commit();
	}
}
