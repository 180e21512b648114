package com.sina.hongweibo;

import android.content.DialogInterface;

/**
 * Staying: the command is built again from the rows on the next exit.
 */
class CancelExitListener implements DialogInterface.OnClickListener {
	final EditGroupActivity activity;

	CancelExitListener(EditGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.groupCommand = null;
		dialog.dismiss();
	}
}
