/*
 * Hides the soft keyboard when the user starts dragging the list, but only if it is active for the
 * search input.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

class SearchKeyboardHideListener implements AbsListView.OnScrollListener {
	final SearchResultActivity activity;
	SearchKeyboardHideListener(SearchResultActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the start of a finger drag triggers this; the idle and fling states leave the
		// keyboard alone.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive(activity.searchInput)) {
				// With HIDE_NOT_ALWAYS the keyboard stays if the user opened it explicitly.
				imm.hideSoftInputFromWindow(
						activity.searchInput.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
