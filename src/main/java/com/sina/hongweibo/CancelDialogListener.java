/*
 * Dialog button handler that only cancels the dialog; the stored activity is not read.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final GetFriendActivity activity;

	CancelDialogListener(GetFriendActivity context) {
		this.activity = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
