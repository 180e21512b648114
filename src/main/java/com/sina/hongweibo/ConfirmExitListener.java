package com.sina.hongweibo;

import android.content.DialogInterface;

/**
 * Leaving without saving is confirmed.
 */
class ConfirmExitListener implements DialogInterface.OnClickListener {
	final EditGroupActivity activity;

	ConfirmExitListener(EditGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
