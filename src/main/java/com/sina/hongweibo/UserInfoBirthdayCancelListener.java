package com.sina.hongweibo;

import android.content.DialogInterface;

class UserInfoBirthdayCancelListener implements DialogInterface.OnClickListener {
	final EditUserInfoActivity activity;

	UserInfoBirthdayCancelListener(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
