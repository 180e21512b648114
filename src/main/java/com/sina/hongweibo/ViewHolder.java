package com.sina.hongweibo;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's child views so getView skips findViewById on recycled rows.
 */
class ViewHolder {
    final ReadModeAdapter adapter;

    ImageView iconView;

    TextView titleView;

    ImageView checkView;

    ViewHolder(ReadModeAdapter adapter2) {
        this.adapter = adapter2;
    }
}
