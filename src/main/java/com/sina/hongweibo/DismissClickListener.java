/*
 * Dialog button handler that only dismisses the dialog; onClick does not use the stored activity.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final SwitchUser activity;

	DismissClickListener(SwitchUser activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
