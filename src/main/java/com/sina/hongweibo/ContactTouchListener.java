package com.sina.hongweibo;

import android.view.MotionEvent;
import android.view.View;

class ContactTouchListener  implements View.OnTouchListener {
	final MessageContactActivity activity;

	ContactTouchListener(MessageContactActivity messageContactActivity) {
		this.activity = messageContactActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hideKeyboard();
		// Returns false so the touch still reaches the view after the keyboard is hidden.
		return false;
	}
}
