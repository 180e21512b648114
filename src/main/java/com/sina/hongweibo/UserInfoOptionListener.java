package com.sina.hongweibo;

import android.content.DialogInterface;

class UserInfoOptionListener implements DialogInterface.OnClickListener {
	final EditUserInfoActivity activity;

	UserInfoOptionListener(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// items: take a photo, choose a picture
		if (which == 0)
			activity.takePhoto();
		else
			activity.pickFromGallery();
	}
}
