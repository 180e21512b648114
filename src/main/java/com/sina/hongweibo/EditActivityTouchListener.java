package com.sina.hongweibo;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the text closes the emotion panel, so the keyboard can come back. The editor still
 * handles the touch.
 */
class EditActivityTouchListener implements View.OnTouchListener {
	final EditActivity activity;

	EditActivityTouchListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.keyboardHelper.finishFace();
		}
		return false;
	}
}
