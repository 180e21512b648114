/*
 * Fetches the blog list off the main thread and pushes one widget update. The first post is stored
 * as currentBlog and rendered, or a retry view is shown when the list is null or empty.
 */
package com.sina.hongweibo;

import android.widget.RemoteViews;

import com.sina.hongweibo.WeiboWidgetProvider.WeiboWidgetService;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.util.AppUtils;

import java.util.List;

class WidgetUpdateThread extends Thread {
    final WeiboWidgetService service;

    WidgetUpdateThread(WeiboWidgetService service) {
        this.service = service;
    }

    @Override
    public void run() {
        List<Mblog> blogs = service.fetchBlogList();
        if (blogs != null && blogs.size() > 0) {
            // Only the first post is used, and it is stored on the service for other code to read.
            service.currentBlog = (Mblog) blogs.get(0);
            RemoteViews widgetView = service.buildBlogViews(service.currentBlog);
            WeiboWidgetService.appWidgetManager.updateAppWidget(
                    WeiboWidgetService.widgetComponent, widgetView);
        } else {
            // The log reads the current user's name, so currentUser must be set when the list
            // comes back null or empty.
            AppUtils.logDebug((CharSequence) (WeiboWidgetService.currentUser.username
                    + "'s blog list was empty? ---- Widget"));
            RemoteViews widgetView = service.buildRetryViews();
            WeiboWidgetService.appWidgetManager.updateAppWidget(
                    WeiboWidgetService.widgetComponent, widgetView);
        }
    }

}
