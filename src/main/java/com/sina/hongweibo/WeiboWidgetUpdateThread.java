/*
 * Background thread that fetches the blog list through the widget service. A non-empty list goes
 * to selectAdjacentBlog with false, which is the only difference from WidgetForceUpdateThread. A
 * null or empty list pushes the service's retry layout to every widget of widgetComponent.
 */
package com.sina.hongweibo;

import android.widget.RemoteViews;

import java.util.List;

/**
 * Widget更新线程。获取微博进行更新。
 */
class WeiboWidgetUpdateThread extends Thread {

    private final WeiboWidgetProvider.WeiboWidgetService service;
    private final int[] appWidgetIds; 
    
    WeiboWidgetUpdateThread(WeiboWidgetProvider.WeiboWidgetService service, int[] appWidgetIds) {
        this.service = service;
        this.appWidgetIds = appWidgetIds;
    }
    
    @Override
    public void run() {
        List blogList = service.fetchBlogList();
        if(blogList != null && blogList.size() > 0) {
            service.selectAdjacentBlog(appWidgetIds, blogList, false);
        } else {
            RemoteViews retryViews = service.buildRetryViews();
            WeiboWidgetProvider.WeiboWidgetService.appWidgetManager.updateAppWidget(WeiboWidgetProvider.WeiboWidgetService.widgetComponent, retryViews);
        }
    }
}
