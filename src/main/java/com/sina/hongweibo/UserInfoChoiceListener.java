package com.sina.hongweibo;

import android.content.DialogInterface;

class UserInfoChoiceListener implements DialogInterface.OnClickListener {
	final EditUserInfoActivity activity;

	UserInfoChoiceListener(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// items are female (0), male (1)
		activity.applyGender(which);
	}
}
