package com.sina.hongweibo;

import android.view.View;

/**
 * A click anywhere on the bottom bar flips the "also send" check box.
 */
class EditActivityButtonClickListener implements View.OnClickListener {
	final EditActivity activity;

	EditActivityButtonClickListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.forwardCheck.toggle();
	}
}
