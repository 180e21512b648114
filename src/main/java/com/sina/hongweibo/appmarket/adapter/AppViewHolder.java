/*
 * Holds one AppListAdapter row's views, filled in by inflateItemView and kept as the row's tag,
 * plus the adapter fixed at construction.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {
	ImageView icon;
	TextView titleView;
    TextView statusView;
    TextView subtitleView;
	Button button;

	final AppListAdapter adapter;

	AppViewHolder(AppListAdapter _adapter) {
		adapter = _adapter;
	}
}
