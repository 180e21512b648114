/*
 * Requests the next POI page when scrolling stops at the bottom of the list, as long as auto-load
 * is on and the adapter has rows. onScroll records whether the last row is visible, and
 * onScrollStateChanged acts on that once the list is idle.
 */
package com.sina.hongweibo;

import android.widget.AbsListView;

class POIListScrollListener implements AbsListView.OnScrollListener {

    private boolean scrolledToBottom;

    final POIListActivity activity;

    POIListScrollListener(POIListActivity activity1) {
        activity = activity1;
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (activity.getAdapter().getCount() == 0 || !MainTabActivity.autoLoadMore) {
            return;
        }
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            scrolledToBottom = true;
        } else {
            scrolledToBottom = false;
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (activity.getAdapter().getCount() == 0 || !MainTabActivity.autoLoadMore
                || scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || !scrolledToBottom) {
            return;
        }

        // The flag is cleared before loading, so one stop at the bottom requests only one page.
        // loadMore runs only while the activity reports another page.
        scrolledToBottom = false;
        if (activity.hasPoiFooter)
            activity.loadMore();
    }
}
