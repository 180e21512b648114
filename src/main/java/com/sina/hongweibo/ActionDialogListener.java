/*
 * Closes the dialog and then, by the action code given at construction, starts a sync (1) or a
 * poll (2) on the activity.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class ActionDialogListener implements DialogInterface.OnClickListener {
	final GetFriendActivity activity;

	final int action;

	ActionDialogListener(GetFriendActivity context, int action) {
		this.activity = context;
		this.action = action;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// Any other action code only closes the dialog.
		if (this.action == 1) {
			this.activity.startSync();
		} else if (this.action == 2) {
			this.activity.startPoll();
		}
	}
}
