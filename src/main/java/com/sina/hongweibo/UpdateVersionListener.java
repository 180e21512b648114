package com.sina.hongweibo;

import android.content.DialogInterface;

import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.VersionInfo;
import com.sina.hongweibo.util.AppUtils;

/**
 * The update button clears startupPending and the upgrade flag, then starts downloading
 * version.downloadUrl.
 */
class UpdateVersionListener implements DialogInterface.OnClickListener {
	final MainTabActivity activity;
	final VersionInfo version;

	UpdateVersionListener(MainTabActivity activity, VersionInfo version) {
		this.activity = activity;
		this.version = version;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainTabActivity.startupPending = false;
		AppUtils.setUpgradeFlag(activity.getApplication(), false);
		BusinessFacade.getInstance(this.activity).startDownload(
				activity.getApplicationContext(),
				version.downloadUrl);
	}
}
