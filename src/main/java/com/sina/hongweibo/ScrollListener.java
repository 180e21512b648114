package com.sina.hongweibo;

import android.widget.AbsListView;

/**
 * Loads the page's next cards when its list comes to rest at the bottom.
 */
class ScrollListener implements AbsListView.OnScrollListener {
	private boolean atBottom;
	final PageActivity activity;

	ScrollListener(PageActivity activity) {
		this.activity = activity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (MainTabActivity.autoLoadMore) {
			this.atBottom = firstVisibleItem + visibleItemCount == totalItemCount;
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (MainTabActivity.autoLoadMore && scrollState == SCROLL_STATE_IDLE && this.atBottom) {
			this.atBottom = false;
			if (activity.controller != null && activity.controller.hasMore) {
				activity.controller.loadMore();
			}
		}
	}
}
