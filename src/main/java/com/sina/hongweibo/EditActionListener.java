/*
 * Dialog button handler that calls EditActivity.onAction(0) whichever button index is pressed.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class EditActionListener implements DialogInterface.OnClickListener {
	final EditActivity activity;

	EditActionListener(EditActivity editactivity) {
		super();
		this.activity = editactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		activity.onAction(0);
	}
}
