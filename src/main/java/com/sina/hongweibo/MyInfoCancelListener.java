package com.sina.hongweibo;

import android.content.DialogInterface;

class MyInfoCancelListener implements DialogInterface.OnClickListener {
	final MyInfoActivity activity;

	MyInfoCancelListener(MyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
