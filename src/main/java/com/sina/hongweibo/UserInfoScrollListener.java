package com.sina.hongweibo;

import android.widget.AbsListView;

/**
 * Loads the next card page of a profile when scrolling stops with the last row visible, only while
 * autoLoadMore is on and more pages remain.
 */
class UserInfoScrollListener implements AbsListView.OnScrollListener {
	private boolean atBottom;
	final UserInfoActivity activity;

	UserInfoScrollListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (MainTabActivity.autoLoadMore) {
			this.atBottom = firstVisibleItem + visibleItemCount == totalItemCount;
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (MainTabActivity.autoLoadMore && scrollState == SCROLL_STATE_IDLE && this.atBottom) {
			this.atBottom = false;
			if (activity.dataController != null && activity.dataController.hasMore) {
				activity.dataController.loadMore();
			}
		}
	}
}
