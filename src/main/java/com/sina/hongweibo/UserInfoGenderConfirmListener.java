package com.sina.hongweibo;

import android.content.DialogInterface;

class UserInfoGenderConfirmListener implements DialogInterface.OnClickListener {
	final EditUserInfoActivity activity;

	UserInfoGenderConfirmListener(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
