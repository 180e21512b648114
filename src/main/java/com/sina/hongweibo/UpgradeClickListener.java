package com.sina.hongweibo;

import android.content.DialogInterface;

import com.sina.hongweibo.util.ApkInstallHelper;

/**
 * Installs the night theme, downloading it first when needed.
 */
class UpgradeClickListener implements DialogInterface.OnClickListener {
	final MessageGroup group;

	UpgradeClickListener(MessageGroup group) {
		this.group = group;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ApkInstallHelper.installOrDownload("com.sina.weibo.nightdream", group.getString(R.string.upgrade_package), group, 1);
	}
}
