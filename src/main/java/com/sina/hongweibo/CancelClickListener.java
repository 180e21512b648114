package com.sina.hongweibo;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Negative dialog button; it only cancels the dialog.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	final Context owner;

	CancelClickListener(Context owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
