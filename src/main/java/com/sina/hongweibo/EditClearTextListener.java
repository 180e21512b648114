/*
 * Dialog button handler that empties the EditActivity's content editor by setting its text to an
 * empty string, leaving the activity open.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class EditClearTextListener implements DialogInterface.OnClickListener {
	final EditActivity activity;

	EditClearTextListener(EditActivity editactivity) {
		super();
		this.activity = editactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		activity.contentEditor.setText("");
	}
}
