package com.sina.hongweibo;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that consumes every touch on a list row so it goes no farther.
 */
class RowTouchConsumer implements View.OnTouchListener {
	final SquareListAdapter adapter;

	RowTouchConsumer(SquareListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always true, so a touch reaching the row goes no farther up.
		return true;
	}
}
