package com.sina.hongweibo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.sina.hongweibo.model.VersionInfo;
import com.sina.hongweibo.util.AppUtils;

/**
 * The skip button saves versionName under IGNORE_VERSION in the VERSION preferences and sets
 * startupPending.
 */
class IgnoreVersionListener implements DialogInterface.OnClickListener {
	final MainTabActivity activity;
	final VersionInfo version;

	IgnoreVersionListener(MainTabActivity activity, VersionInfo version) {
		this.activity = activity;
		this.version = version;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainTabActivity.startupPending = true;
		SharedPreferences preferences = activity.getSharedPreferences(
				"VERSION", Context.MODE_PRIVATE);
		/* 记录跳过的版本，不再提示升级 */
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("IGNORE_VERSION",
				version.versionName).commit();

		// The more-tab tip is cleared only when the network is available and the current tab index
		// is not 3.
		if (AppUtils.isNetworkAvailable(activity.getApplication())) {
			if (MainTabActivity.currentTabIndex != 3) {
				activity.clearMoreTip(true);
			}
		}
	}
}
