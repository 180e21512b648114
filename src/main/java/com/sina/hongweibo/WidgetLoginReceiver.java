/*
 * On a login broadcast, clears AppConfig.currentConfig and starts WeiboWidgetService with the
 * login action.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.WeiboWidgetProvider.WeiboWidgetService;

class WidgetLoginReceiver extends BroadcastReceiver {
    final WeiboWidgetService service;

    WidgetLoginReceiver(WeiboWidgetService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cleared before the start request, so the service starts its login handling with no
        // stored config.
        AppConfig.currentConfig = null;
        service.startService(new Intent().setClass(service.getApplicationContext(),
                WeiboWidgetService.class).setAction("com.sina.hongweibo.service.action.ACTION_LOGIN"));
    }

}
