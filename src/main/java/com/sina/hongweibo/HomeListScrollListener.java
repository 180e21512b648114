/*
 * Tracks list scrolling for the home screen: it saves the first visible position, resets the
 * activity's retry count, triggers load-more on an idle stop at the bottom when auto-load is on,
 * refreshes the banner ad when it comes into view, and applies any pending global list refresh.
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.AbsListView;

class HomeListScrollListener implements AbsListView.OnScrollListener {

	final HomeListActivity activity;
	/**
	 * Set on every scroll event; when true, onScrollStateChanged resets the retry count.
	 */
	private boolean atBottom;
	/**
	 * Updated only while auto-load is on; it is consumed on the next idle state so that load-more
	 * fires once per stop.
	 */
	private boolean lastVisibleAtBottom;

	HomeListScrollListener(HomeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		activity.savedPosition = firstVisibleItem;
		// With one row of slack, for example first 5 plus 6 visible is 11, which is at least 12
		// minus 1, so the list counts as at bottom.
		if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1)) {
			atBottom = true;
		} else {
			atBottom = false;
		}
		if (firstVisibleItem == 0) {
			activity.retryCount = 0;
		}
		if (activity.items != null) {
			if (MainTabActivity.autoLoadMore) {
				if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1)) {
					lastVisibleAtBottom = true;
				} else {
					lastVisibleAtBottom = false;
				}
			}

			if (activity.bannerAd != null) {
				// A new ad is switched in only on the transition from hidden to shown; the
				// container is hidden while switching, then shown again.
				if (activity.bannerAd.isShown() && !activity.adVisible) {
					// 广告原先不可见，刚刚变为可见，刷新广告内容
					activity.bannerContainer.setVisibility(View.GONE);
					activity.bannerAd.switchAd();
					activity.bannerContainer.setVisibility(View.VISIBLE);
				}
				activity.adVisible = activity.bannerAd.isShown();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (atBottom) {
			// 当停在底部时，重置计数
			activity.retryCount = 0;
		} else {
			activity.retryCount = scrollState;
		}

		if (activity.items != null) {
			if (MainTabActivity.autoLoadMore
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// The flag is cleared before loadMore, so further idle events do not repeat the
				// request until the list reaches the bottom again.
				if (lastVisibleAtBottom) {
					lastVisibleAtBottom = false;
					activity.loadMore();
				}
			}

			// A global refresh request is applied only when scrolling stops, not during a fling.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& WeiboApplication.needsListRefresh) {
				activity.homeAdapter.refresh();

			}
		}
	}
}
