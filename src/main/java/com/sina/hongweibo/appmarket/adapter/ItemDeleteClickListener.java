package com.sina.hongweibo.appmarket.adapter;

import android.view.View;

import com.sina.hongweibo.appmarket.data.AppUpdateInfo;

class ItemDeleteClickListener implements View.OnClickListener {
    
    final UpdateListAdapter owner;

    final AppUpdateInfo item;
    
    ItemDeleteClickListener(UpdateListAdapter owner, AppUpdateInfo item) {
        this.owner = owner;
        this.item = item;
    }
    
    /**
     * Makes the same startDownload call as ItemCancelClickListener, using the entry fixed at
     * construction.
     */
    @Override
    public void onClick(View v) {
        owner.startDownload(item);
    }
    
}
