/*
 * Loads the next page of search results when the user stops scrolling at the list's end. This
 * happens only on tabs other than 0 and only when auto-load-more is on. onScroll records whether
 * the last item is visible, and onScrollStateChanged acts on that flag and then clears it.
 */
package com.sina.hongweibo;

import android.widget.AbsListView;

import com.sina.hongweibo.util.AppUtils;

import java.util.concurrent.RejectedExecutionException;

class SearchResultScrollListener implements AbsListView.OnScrollListener {
	final SearchResultActivity activity;
	SearchResultScrollListener(SearchResultActivity activity) {
		this.activity=activity;
	}
	/**
	 * True while the last item is visible; it is updated only when the current tab has results and
	 * auto-load is on.
	 */
	private boolean atListEnd;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (activity.resultLists[activity.currentTab] != null) {
			if (MainTabActivity.autoLoadMore) {
				// E.g. with first visible 10 and 5 visible out of 15 total, 10 + 5 = 15, so the
				// end is reached.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					atListEnd = true;
				} else {
					atListEnd = false;
				}
			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.resultLists[activity.currentTab] != null
				&& MainTabActivity.autoLoadMore && scrollState == 0
				&& atListEnd && activity.currentTab != 0) {
			atListEnd = false;
			// cursor holds the total match count from SearchTask, so another page is asked for
			// only while fewer rows are loaded. selectedPosition keeps the index of the first new
			// row.
			if (activity.resultLists[activity.currentTab].size() < activity.cursor) {
				activity.selectedPosition = activity.resultLists[activity.currentTab]
						.size();
				try {
					// idle is false while a SearchTask runs, so a second page request is not
					// started and page is not advanced meanwhile.
					if (activity.idle) {

						activity.showLoadingFooter(0);
						activity.searchTask = new SearchTask(activity);
						String page = String.valueOf(++activity.page);
						activity.searchTask.execute(page, activity.keyword);
					}
				} catch (RejectedExecutionException e) {
					AppUtils.logException(e);
				}
			}
		}
	}
}
