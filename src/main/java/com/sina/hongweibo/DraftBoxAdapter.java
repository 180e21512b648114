/*
 * Supplies DraftBox's drafts list to a list view. It reads draftBox.drafts on every call, so a
 * replaced list is picked up after notifyDataSetChanged. With no drafts it shows a single row
 * holding draftBox.emptyView.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.view.DraftBoxItemView;
import com.sina.hongweibo.model.NotificationItem;

class DraftBoxAdapter extends BaseAdapter {
    final DraftBox draftBox;

    DraftBoxAdapter(DraftBox draftBox) {
        super();
        this.draftBox = draftBox;
    }

    @Override
    public int getCount() {
        // A null or empty list still counts one row, which holds the empty view.
        if (draftBox.drafts == null || draftBox.drafts.size() == 0)
            return 1;
        else
            return draftBox.drafts.size();
    }

    @Override
    public Object getItem(int i) {
        if (draftBox.drafts == null || draftBox.drafts.size() == 0)
            return null;
        else
            return draftBox.drafts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Recycled rows are rebound with bindDraft; if the cast or the bind throws, a fresh
     * DraftBoxItemView is built instead.
     */
    @Override
    public View getView(int i, View draftBoxItemView, ViewGroup viewgroup) {
        if (draftBox.drafts == null || draftBox.drafts.size() == 0) {
            draftBoxItemView = draftBox.emptyView;
        } else if (draftBoxItemView == null) {
            draftBoxItemView = new DraftBoxItemView(draftBox, (NotificationItem)draftBox.drafts.get(i));
        } else {
            try {
                ((DraftBoxItemView)draftBoxItemView).bindDraft((NotificationItem)draftBox.drafts.get(i));
            } catch(Exception exception) {
                draftBoxItemView = new DraftBoxItemView(draftBox, (NotificationItem)draftBox.drafts.get(i));
            }
        }
        return draftBoxItemView;
    }
}
