/*
 * Dialog button handler that finishes the EditActivity whatever button index is passed; this
 * handler saves nothing.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class EditCancelFinishListener implements DialogInterface.OnClickListener {
	final EditActivity activity;

	EditCancelFinishListener(EditActivity editactivity) {
		super();
		this.activity = editactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		activity.finish();
	}
}
