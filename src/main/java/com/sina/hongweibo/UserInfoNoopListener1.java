package com.sina.hongweibo;

import android.content.DialogInterface;

class UserInfoNoopListener1 implements DialogInterface.OnClickListener {
	final EditUserInfoActivity activity;

	UserInfoNoopListener1(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
