/*
 * Routes taps on the picture list. The footer row loads more, position -1 refreshes, and any other
 * row records its position and loads page 1.
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

class CardPicListItemClickListener implements AdapterView.OnItemClickListener {
    final CardPicListActivity activity;

    CardPicListItemClickListener(CardPicListActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Taps on the empty view are ignored. With no items, only position -1 gets through.
        if ((activity.items == null || activity.items.size() == 0) && i != -1) {
            return;
        }
        // The footer position is the item count over four, rounded up, matching
        // CardPicListAdapter. Loading more needs canLoad.
        if (activity.items != null && i == (int) Math.ceil((double) activity.items.size() / 4D)) {
            if (activity.canLoad) {
                activity.loadMore(i);
            }
        } else {
            activity.clickedPosition = i;
            if (i == -1) {
                if (activity.canLoad) {
                    activity.refreshing = true;
                    activity.refresh();
                }
            } else {
                activity.load(1);
            }
        }
    }
}
