/*
 * Holds the views of one expanded UpdateListAdapter row. The public fields stay null until
 * assigned, and the detail click listeners change the visibility of detailLayout, detailView and
 * statusView through this holder.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ExpandedViewHolder {
    public ImageView icon;
    public TextView titleView;
    public TextView subtitleView;
    public TextView statusView;
    public TextView detailView;
    public TextView sizeView;
    public Button button;
    public LinearLayout detailLayout;
    public LinearLayout actionLayout;

    final UpdateListAdapter owner;

    ExpandedViewHolder(UpdateListAdapter owner) {
        this.owner = owner;
    }
}
