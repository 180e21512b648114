package com.sina.hongweibo.view;

import android.view.ViewTreeObserver;

class LineCountPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final TrendItemView view;

	LineCountPreDrawListener(TrendItemView view) {
		this.view = view;
	}

	@Override
	public boolean onPreDraw() {
		int totalLineCount = view.titleView.getLineCount();
		// skip this frame and relayout when the line count changed
		if (totalLineCount != view.spanCount) {
			view.spanCount = totalLineCount;
			view.updateTexts();
			// Returning false cancels this draw. The next pre-draw repeats the check until the
			// count is stable.
			return false;
		}
		return true;
	}
}
