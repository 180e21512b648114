/*
 * Loads more items automatically when the user stops scrolling at the end of the list. onScroll
 * records whether the last row is visible. onScrollStateChanged then starts a ListLoadTask for the
 * next page when the list becomes idle there, provided more items remain and no load is already
 * running.
 */
package com.sina.hongweibo;

import android.widget.AbsListView;

import com.sina.hongweibo.util.AppUtils;

import java.util.concurrent.RejectedExecutionException;

class ListBaseScrollListener implements AbsListView.OnScrollListener {

	private boolean atBottom;
	final ListBaseActivity activity;
	ListBaseScrollListener(ListBaseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (null != activity.items && MainTabActivity.autoLoadMore) {
			// Example: first visible 10 plus 5 visible equals a total of 15, so the end of the
			// list is on screen.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				this.atBottom = true;
			} else {
				this.atBottom = false;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (null != activity.items && MainTabActivity.autoLoadMore) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& this.atBottom) {
				// Cleared at once, so each idle stop at the bottom starts at most one request.
				this.atBottom = false;
				// A page is fetched only when page sizes are configured and fewer items than
				// totalCount are loaded, for example 20 of 45.
				if (AppConfig.pageSizes != null
						&& activity.items.size() < activity.totalCount) {
					activity.expectedItemCount = activity.items.size();
					// This check keeps two page loads from running at once.
					if (!activity.loading) {
						activity.showLoading(0);
						activity.loader = new ListLoadTask(activity);
						// The page number is advanced before the request, for example 1 to 2, and
						// it stays advanced even if execute is refused.
						String p = String.valueOf(++activity.pageNumber);
						try {
							activity.loader.execute(new String[] { p });
						} catch (RejectedExecutionException e) {
							AppUtils.logError(e);
						}
					}
				}
			}
		}

	}

}
