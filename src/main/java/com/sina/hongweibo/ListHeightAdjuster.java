/*
 * Resizes the current tab's container row so that the tab area fills the list space left below the
 * other visible rows. adjustHeight sums the heights of the visible children other than the header
 * and that container, then gives the container the remainder. setOffset sets an amount subtracted
 * from the list height before this calculation.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

class ListHeightAdjuster {

    final DetailWeiboActivity activity;

    ListHeightAdjuster(DetailWeiboActivity activity) {
        this.activity = activity;
    }

    /**
     * Subtracted from the list height; it is 0 until setOffset is called.
     */
    private int offset;

    public void adjustHeight() {
        int height = 0;
        if (activity.currentTab == 2) {
            // On tab 2, tabHeight is subtracted as well.
            height = activity.listView.getHeight() - offset - activity.tabHeight;
        } else {
            height = activity.listView.getHeight() - offset;
        }

        // Only an exact zero stops here; a negative height continues.
        if (height == 0) {
            return;
        }
        int total = 0;
        if (null == activity.tabContainers) {
            return;
        }
        AbsListView listView = activity.listView;
        boolean tabStart = false;
        // Only rows currently on screen are counted, since getChildAt covers visible children.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child != activity.headerView && child != activity.tabContainers[activity.currentTab]) {
                total += listView.getChildAt(i).getHeight();
            } else if (child == activity.tabContainers[activity.currentTab]) {
                tabStart = true;
            }
        }

        if (tabStart) {
            // Example: height 1000, total 300, toolbarHeight 100 and titleBarHeight 80. Since 300
            // is below 820, the container gets height 700 and bottom padding 600.
            if (total < height - (activity.toolbarHeight + activity.titleBarHeight)) {
                ViewGroup.LayoutParams params = activity.tabContainers[activity.currentTab].getLayoutParams();

                params.height = height - total;
                activity.tabContainers[activity.currentTab].setLayoutParams(params);
                int padding = height - total - activity.toolbarHeight;
                activity.tabContainers[activity.currentTab].setPadding(
                activity.tabContainers[activity.currentTab].getPaddingLeft(),
                activity.tabContainers[activity.currentTab].getPaddingTop(),
                activity.tabContainers[activity.currentTab].getPaddingRight(),
                padding);
            } else {
                // When the other rows leave too little room, the container falls back to the
                // toolbar plus title bar height, with the title bar height as bottom padding.
                activity.tabContainers[activity.currentTab].setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, activity.toolbarHeight + activity.titleBarHeight));
                activity.tabContainers[activity.currentTab].setPadding(0, 0, 0, activity.titleBarHeight);
            }

        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
