package com.sina.hongweibo.appmarket.adapter;

import android.widget.TextView;

class TitleViewHolder {
    TextView title;

    final AppListAdapter2 adapter;

    TitleViewHolder(AppListAdapter2 appListAdapter2) {
        this.adapter = appListAdapter2;
    }
}
