/*
 * Dialog button handler that cancels the dialog, which unlike dismiss also fires any cancel
 * listener set on it.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class SwitchUserCancelListener implements DialogInterface.OnClickListener {
	final SwitchUser activity;

	SwitchUserCancelListener(SwitchUser activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
