package com.sina.hongweibo;

import android.content.DialogInterface;

import com.sina.hongweibo.util.AppUtils;

/**
 * Exit confirmed: the tab host is closed, keeping the offline message setting.
 */
class MyInfoDialogListener implements DialogInterface.OnClickListener {
	final MyInfoActivity activity;

	MyInfoDialogListener(MyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean receiveOffline = activity.getSharedPreferences("receive_offline_msg", 0).getBoolean("key_receive_offline_msg", true);
		AppUtils.exitApplication(activity.getParent(), receiveOffline, null);
	}
}
