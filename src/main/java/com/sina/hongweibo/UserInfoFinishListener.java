package com.sina.hongweibo;

import android.content.DialogInterface;

class UserInfoFinishListener implements DialogInterface.OnClickListener {
	final EditUserInfoActivity activity;

	UserInfoFinishListener(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// the edits are dropped
		activity.finish();
	}
}
