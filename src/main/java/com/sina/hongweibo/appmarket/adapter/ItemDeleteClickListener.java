package com.sina.hongweibo.appmarket.adapter;

import android.view.View;

import com.sina.hongweibo.appmarket.data.AppUpdateInfo;

class ItemDeleteClickListener implements View.OnClickListener {
    
    final AppUpdateListAdapter owner;

    final AppUpdateInfo item;
    
    ItemDeleteClickListener(AppUpdateListAdapter owner, AppUpdateInfo item) {
        this.owner = owner;
        this.item = item;
    }
    
    /**
     * Makes the same cancelApp call as ItemCancelClickListener, using the entry fixed at
     * construction.
     */
    @Override
    public void onClick(View v) {
        owner.cancelApp(item);
    }
    
}
