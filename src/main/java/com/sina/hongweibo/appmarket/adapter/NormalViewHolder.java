/*
 * Groups the button, icon, container and three text views of one row, together with the
 * DownloadListAdapter passed in at construction, which is final.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class NormalViewHolder {

    public Button actionButton;
    public ImageView icon;
    public LinearLayout container;
    public TextView title;
    public TextView detail;
    public TextView size;

    final DownloadListAdapter owner;

    NormalViewHolder(DownloadListAdapter owner) {
        this.owner = owner;
    }


}
