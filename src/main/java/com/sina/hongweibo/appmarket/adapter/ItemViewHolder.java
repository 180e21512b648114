/*
 * Holds the icon, title and subtitle views of one ItemListAdapter row, set by inflateView, plus
 * the adapter fixed at construction.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {

    public ImageView icon;
    public TextView titleView;
    public TextView subtitleView;

    final ItemListAdapter adapter;

    ItemViewHolder(ItemListAdapter adapter) {
        this.adapter = adapter;
    }
}
