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
     * With no list yet there is one row, the empty view. A trailing more row is added while paging
     * info is missing or fewer than totalCount notices are loaded; 20 of 35 gives 21 rows.
     */
    public int getCount() {
        if (activity.notices == null) {
            return 1;
        } else if (activity.pageInfo == null || activity.notices.size() < activity.pageInfo.totalCount) {
            return activity.notices.size() + 1;
        } else {
            return activity.notices.size();
        }
    }

    /**
     * Valid only below notices.size(), so the more row has no item.
     */
    public Object getItem(int position) {
        return activity.notices.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // A null or empty list shows the empty view, which is created on first use and then
        // reused.
        if (activity.notices != null && !activity.notices.isEmpty()) {
            if (position == activity.notices.size()) {
                view = activity.getMoreView();
            } else {
                NoticeItemView itemView;
                // A recycled view is reused only when it is a NoticeItemView, so the more view is
                // never passed to update.
                if (convertView != null && convertView instanceof NoticeItemView) {
                    itemView = (NoticeItemView) convertView;
                } else {
                    itemView = new NoticeItemView(activity);
                }
                itemView.setShowMode(1);
                itemView.update((NotificationItem2) activity.notices
                        .get(position), true, true, activity
                        .isIndexLoaded(position), activity.showPortrait, activity.showPicture,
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
