/*
 * Turns every broadcast it receives into a start request for WeiboWidgetService with the loading
 * action; the contents of the incoming intent are not read.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.WeiboWidgetProvider.WeiboWidgetService;

class WidgetRefreshReceiver extends BroadcastReceiver {
    final WeiboWidgetService service;

    WidgetRefreshReceiver(WeiboWidgetService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.startService(new Intent().setClass(service.getApplicationContext(),
                WeiboWidgetService.class).setAction("com.sina.hongweibo.service.action.ACTION_LOADING"));
    }

}
