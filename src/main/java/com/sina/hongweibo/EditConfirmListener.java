package com.sina.hongweibo;

import android.content.DialogInterface;

/**
 * Closes the caution dialog; the text is left as it is.
 */
class EditConfirmListener implements DialogInterface.OnClickListener {
	final EditActivity activity;

	EditConfirmListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
