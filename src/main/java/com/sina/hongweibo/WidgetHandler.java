/*
 * Rotates the post on the home-screen widget. On each message it shows the next post if at least
 * one widget is placed and a user is set, then schedules itself again.
 */
package com.sina.hongweibo;

import android.appwidget.AppWidgetManager;
import android.os.Handler;
import android.os.Message;

import com.sina.hongweibo.WeiboWidgetProvider.WeiboWidgetService;

class WidgetHandler extends Handler {
    final WeiboWidgetService service;

    WidgetHandler(WeiboWidgetService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        final int[] widgetIds = AppWidgetManager.getInstance(service)
                .getAppWidgetIds(WeiboWidgetProvider.providerComponent);
        if (widgetIds != null && widgetIds.length != 0
                && WeiboWidgetService.currentUser != null) {
            service.showNextBlog(widgetIds);
        }
        // Message 900 is posted again after 7000 ms whether or not a post was shown, and
        // loadingPending is then set.
        sendEmptyMessageDelayed(900, 7000);
        service.loadingPending = true;
    }

}
