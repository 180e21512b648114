package com.sina.hongweibo;

import android.content.DialogInterface;

class UpgradeCancelListener implements DialogInterface.OnClickListener {
	final MessageGroup group;

	UpgradeCancelListener(MessageGroup group) {
		this.group = group;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
