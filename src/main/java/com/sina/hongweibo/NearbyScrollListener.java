/*
 * Loads the next weibo users page when scrolling stops at the end of the list, and only while
 * MainTabActivity.autoLoadMore is on.
 */
package com.sina.hongweibo;

import android.widget.AbsListView;

class NearbyScrollListener implements AbsListView.OnScrollListener {
	private boolean atBottom;
	final GetFriendActivity activity;

	NearbyScrollListener(GetFriendActivity activity) {
		this.activity = activity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (MainTabActivity.autoLoadMore) {
			// The end is reached when first plus visible count equals the total, for example 0 + 7
			// == 7 for a short list.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				this.atBottom = true;
			} else {
				this.atBottom = false;
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (MainTabActivity.autoLoadMore) {
			// Scroll state 0 is idle; clearing atBottom keeps repeated idle events from loading
			// twice.
			if ((scrollState == 0) && (this.atBottom)) {
				this.atBottom = false;
				if (AppState.pageSizes != null) {
					this.activity.weiboHandler.loadMore();
				}
			}
		}
	}
}
