package com.sina.hongweibo;

import android.content.DialogInterface;

class UserInfoNoopListener2 implements DialogInterface.OnClickListener {
	final EditUserInfoActivity activity;

	UserInfoNoopListener2(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
