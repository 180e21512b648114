/*
 * List adapter that shows the SkinListActivity's skinList as SkinItemView rows. It reads the list
 * from the activity on every call, so replacing skinList and then calling notifyDataSetChanged is
 * enough to show new data.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.ShareInfo;
import com.sina.hongweibo.view.SkinItemView;

class SkinListAdapter extends BaseAdapter {
    final SkinListActivity activity;

    SkinListAdapter(SkinListActivity activity) {
        this.activity = activity;
    }

    /**
     * Every row reports itself disabled, so the ListView treats no row as selectable or clickable
     * as a whole.
     */
    public boolean isEnabled(int position) {
        return false;
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    public Object getItem(int position) {
        return getSkinItem(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public int getCount() {
        // A null list and an empty list both count as zero rows.
        if (this.activity.skinList == null || this.activity.skinList.size() == 0) {
            return 0;
        }
        return this.activity.skinList.size();
    }

    public ShareInfo getSkinItem(int position) {
        return (ShareInfo) this.activity.skinList.get(position);
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = new SkinItemView(this.activity, this.activity.skinListView, getSkinItem(position), true, true, this.activity, 0);
        } else {
            // A recycled view is rebound in place. If rebinding throws, for example because the
            // recycled view is not a SkinItemView, a fresh row is built instead.
            try {
                ((SkinItemView) view).bindData(getSkinItem(position), true, false, false, 0);
            } catch (Exception e) {
                view = new SkinItemView(this.activity, this.activity.skinListView, getSkinItem(position), true, true, this.activity, 0);
            }
        }
        return view;
    }
}
