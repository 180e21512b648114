package com.sina.hongweibo;

import android.view.View;

/**
 * The keyboard opens when the editor gains focus; losing focus changes nothing.
 */
class EditActivityFocusListener implements View.OnFocusChangeListener {
	final EditActivity activity;

	EditActivityFocusListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.toggleSoftInput(true);
		}
	}
}
