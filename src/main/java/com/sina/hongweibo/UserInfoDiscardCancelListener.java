package com.sina.hongweibo;

import android.content.DialogInterface;

class UserInfoDiscardCancelListener implements DialogInterface.OnClickListener {
	final EditUserInfoActivity activity;

	UserInfoDiscardCancelListener(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
