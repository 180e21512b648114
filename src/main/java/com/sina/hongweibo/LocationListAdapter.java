/*
 * Supplies the POI list rows from the activity's state. With no items it shows a location header
 * and then a header container. Otherwise it shows an optional current-location row, the loaded POI
 * items, a header container and a footer container. Counting and row lookup both read flags the
 * activity owns (firstLoadFinished, hasPoiFooter, myLocation, selectedPoiId, confirmEnabled), and
 * drawing an item row can write the activity's selection state back.
 */
package com.sina.hongweibo;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.LocationItem;
import com.sina.hongweibo.view.LocationItemView;

import java.util.ArrayList;
import java.util.List;

class LocationListAdapter extends BaseAdapter {

    List items = new ArrayList();

    final POIListActivity activity;

    LocationListAdapter(final POIListActivity activity) {
        this.activity = activity;
    }

    /**
     * Before the first load finishes only the location header row exists; after it, the header
     * container is added. Example: 10 items, another page pending and a current location with an
     * address give 10 + 1 + 1 + 1 = 13 rows, where the fixed 1 is the header container.
     */
    public int getCount() {
        final int count;

        if (items.isEmpty()) {
            if (activity.firstLoadFinished) {
                count = 2;
            } else {
                count = 1;
            }
        } else {
            count = items.size()
                    + 1
                    + (activity.hasPoiFooter ? 1 : 0)
                    + (activity.myLocation != null
                            && !TextUtils.isEmpty(activity.myLocation.address) ? 1 : 0);
        }
        return count;
    }

    public Object getItem(int position) {
        return (!items.isEmpty() && position <= items.size() ? items
                .get(position) : null);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // With no items, row 0 is the location header, created on first request, and row 1 is the
        // header container.
        if (items.isEmpty()) {
            if (position == 1) {
                return activity.headerContainer;
            }
            if (position == 0) {
                if (activity.locationHeader == null) {
                    activity.createHeaderView();
                }
                return activity.locationHeader;
            }
        }
        // A current location with an address takes the first slot, so every position shifts down
        // by one and that row becomes position -1.
        if (activity.myLocation != null
                && !TextUtils.isEmpty(activity.myLocation.address)) {
            position--;
        }

        // Example: with 5 items and a current location, incoming row 6 shifts to 5 and yields the
        // header container, and row 7 shifts to 6 and yields the footer container.
        if (position == items.size()) {
            return activity.headerContainer;
        } else if (position == items.size() + 1) {
            return activity.footerContainer;
        } else {
            final LocationItem item;
            boolean selected = false;

            if (position == -1) {
                item = activity.myLocation;
            } else {
                item = (LocationItem) getItem(position);
            }
            // With no preselected POI id, a row is marked selected when confirm is enabled and it
            // is either the current-location row with nothing else selected, or an item of type 1.
            // With an id set, only the item whose poiId matches is selected. Selection writes the
            // row's shifted position into selectedIndex while the row is drawn.
            if (TextUtils.isEmpty(activity.selectedPoiId)) {
                if (activity.confirmEnabled
                        && ((position == -1 && activity.selectedIndex == -1) || item.type == 1)) {
                    activity.useCurrentLocation = true;
                    activity.selectedIndex = position;
                    selected = true;
                }
            } else if (activity.confirmEnabled
                    && activity.selectedPoiId.equals(item.poiId)) {
                activity.useCurrentLocation = true;
                activity.selectedIndex = position;
                selected = true;
            }
            // A recycled view is reused by updating its state. If that throws, for instance
            // because the recycled view is not a LocationItemView, a new row view is built
            // instead.
            if (convertView == null) {
                view = new LocationItemView(activity, activity.listView,
                        item, selected);
            } else {
                try {
                    ((LocationItemView) convertView).onStateChanged(item, selected,
                            false, false, 0, false, true);
                    view = convertView;
                } catch (Exception ex) {
                    view = new LocationItemView(activity, activity.listView,
                            item, selected);
                }
            }
        }

        return view;
    }
}
