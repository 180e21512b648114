package com.sina.hongweibo.appmarket.adapter;

import android.view.View;

import com.sina.hongweibo.appmarket.data.AppUpdateInfo;

class ItemCancelClickListener implements View.OnClickListener {

    final UpdateListAdapter owner;

    final AppUpdateInfo item;
    
    ItemCancelClickListener(UpdateListAdapter owner, AppUpdateInfo item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Calls startDownload with the entry captured at construction. Rebind the listener when the row's
     * entry changes.
     */
    @Override
    public void onClick(View v) {
        owner.startDownload(item);
    }
    
}
