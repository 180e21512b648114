package com.sina.hongweibo;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that disables the pager's touch interception while a touch is in progress and
 * enables it again when the touch ends. The events are not consumed.
 */
class ListTouchInterceptor implements View.OnTouchListener {
	final SquarePageView owner;

	ListTouchInterceptor(SquarePageView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN disables pager interception and UP, CANCEL or OUTSIDE restore it; MOVE and other
		// actions leave the current state.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				owner.viewPager.setInterceptEnabled(false);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				owner.viewPager.setInterceptEnabled(true);
				break;
		}

		// Returning false leaves each event for the view's own handling.
		return false;
	}
}
