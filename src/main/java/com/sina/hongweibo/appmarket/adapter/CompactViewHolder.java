package com.sina.hongweibo.appmarket.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one compact UpdateListAdapter row. The fields stay null until the owner assigns
 * them.
 */
class CompactViewHolder {
    public ImageView icon;
    public TextView titleView;
    public TextView subtitleView;
    public LinearLayout progressLayout;
    public Button button;

    final UpdateListAdapter owner;

    CompactViewHolder(UpdateListAdapter owner) {
        this.owner = owner;
    }
}
