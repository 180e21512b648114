package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sina.hongweibo.model.VersionInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

import sudroid.TextUtils;

class NewVersionReceiver extends BroadcastReceiver {

	final MainTabActivity activity;

	NewVersionReceiver(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		// Only the newversion action is handled; every other action is ignored.
		if (!paramIntent.getAction().equals(
				"com.sina.hongweibo.download.fail")
				&& paramIntent.getAction().equals(
						"com.sina.hongweibo.action.newversion")) {
			// No extras means no version info. It is reported as no new version, and
			// startupPending is set.
			if (paramIntent.getExtras() == null) {
				ToastHelper.showToast(activity, R.string.hb_no_version, Toast.LENGTH_LONG);
				MainTabActivity.startupPending = true;
			} else {
				VersionInfo version = (VersionInfo) paramIntent.getExtras().get(
						"version");

				if ((version == null)
						|| (TextUtils.isEmpty(version.downloadUrl))) {// 如果版本号为空或下载地址为空，则代表为无新版本
					ToastHelper.showToast(activity, R.string.hb_no_version, Toast.LENGTH_LONG);
					return;
				}
				// The upgrade flag is set only when a version with a download URL arrived. Unlike
				// the no-extras case, this path leaves startupPending unchanged.
				AppUtils.setUpgradeFlag(activity.getApplication(), true);
				activity.showVersionDialog(version);
			}
		}
	}
}
