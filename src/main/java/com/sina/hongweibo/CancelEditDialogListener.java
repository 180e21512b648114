/*
 * Abandons editing: closes the dialog, sets result code 0, clears AEditUserInfo's static cache and
 * finishes the activity.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class CancelEditDialogListener implements DialogInterface.OnClickListener {
	final AEditUserInfo activity;

	CancelEditDialogListener(AEditUserInfo activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.setResult(0);
		AEditUserInfo.cache.clear();
		activity.finish();
	}
}
