/*
 * Supplies rows for the notice list from NoticeListActivity's items. A trailing footer row is
 * added while fewer items are loaded than the server reports, and an empty-state view is shown
 * when nothing is loaded. getCount and getView must agree that the extra row at index items.size()
 * is the footer.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.NotificationItem2;
import com.sina.hongweibo.view.NoticeItemView;

class NoticeListAdapter extends BaseAdapter {

    final NoticeListActivity activity;

    NoticeListAdapter(NoticeListActivity activity) {
        this.activity = activity;
    }

    /**
     * A null list still yields one row, so the empty view can appear. Example: 20 loaded out of a
     * totalNumber of 50 gives 21 rows, while 50 of 50 gives 50. A null loadResult keeps the footer
     * row.
     */
    public int getCount() {
        if (activity.items == null) {
            return 1;
        } else if (activity.loadResult == null || activity.items.size() < activity.loadResult.totalNumber) {
            return activity.items.size() + 1;
        } else {
            return activity.items.size();
        }
    }

    public Object getItem(int position) {
        return activity.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // A null or empty list renders the empty view, which is created on first use.
        if (activity.items != null && !activity.items.isEmpty()) {
            if (position == activity.items.size()) {
                view = activity.getFooterLayout();
            } else {
                NoticeItemView itemView;
                // Only a recycled NoticeItemView is reused; the footer layout can also come back
                // as convertView because every row shares one view type.
                if (convertView != null && convertView instanceof NoticeItemView) {
                    itemView = (NoticeItemView) convertView;
                } else {
                    itemView = new NoticeItemView(activity);
                }
                itemView.setShowMode(1);
                itemView.onStateChanged((NotificationItem2) activity.items
                        .get(position), true, true, activity
                        .isIndexLoaded(position), activity.readMode, activity.showRemark,
                        false);
                view = itemView;
            }
        } else {
            if (activity.emptyView == null) {
                activity.createEmptyView();
            }
            view = activity.emptyView;
        }

        return view;
    }
}
