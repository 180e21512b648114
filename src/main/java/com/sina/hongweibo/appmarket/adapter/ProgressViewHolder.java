/*
 * Caches the views of one DownloadListAdapter row, namely the title, icon, progress bar,
 * container, status text and action button, together with the owning adapter.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class ProgressViewHolder {

    public TextView title;

    public ImageView icon;

    public ProgressBar progressBar;

    public LinearLayout container;

    public TextView status;
    public Button actionButton;

    final DownloadListAdapter owner;

    ProgressViewHolder(DownloadListAdapter owner) {
        this.owner = owner;
    }


}
