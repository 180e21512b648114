package com.sina.hongweibo;

import android.content.DialogInterface;

class UserInfoCityCancelListener implements DialogInterface.OnClickListener {
	final EditUserInfoActivity activity;

	UserInfoCityCancelListener(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
