package com.sina.hongweibo;

import android.content.DialogInterface;

class UserInfoNoopListener4 implements DialogInterface.OnClickListener {
	final EditUserInfoActivity activity;

	UserInfoNoopListener4(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
