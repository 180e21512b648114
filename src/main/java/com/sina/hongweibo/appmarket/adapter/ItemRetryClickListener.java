/*
 * Click listener that calls dismissApp on its UpdateListAdapter with the AppUpdateInfo captured at
 * construction. ItemDownloadClickListener makes the same call.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.view.View;

import com.sina.hongweibo.appmarket.data.AppUpdateInfo;

class ItemRetryClickListener implements View.OnClickListener {
    
    final UpdateListAdapter owner;

    final AppUpdateInfo item;
    
    ItemRetryClickListener(UpdateListAdapter owner, AppUpdateInfo item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        owner.dismissApp(item);
    }
    
}
