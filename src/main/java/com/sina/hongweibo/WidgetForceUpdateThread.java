package com.sina.hongweibo;

import android.widget.RemoteViews;

import java.util.List;

/**
 * Widget更新线程。获取微博进行更新。
 */
class WidgetForceUpdateThread extends Thread {

    private final WeiboWidgetProvider.WeiboWidgetService service;
    private final int[] appWidgetIds; 
    
    WidgetForceUpdateThread(WeiboWidgetProvider.WeiboWidgetService service, int[] appWidgetIds) {
        this.service = service;
        this.appWidgetIds = appWidgetIds;
    }
    
    /**
     * The only difference from WeiboWidgetUpdateThread is that true is passed to selectAdjacentBlog. A
     * null or empty list puts the retry layout on every widget of widgetComponent.
     */
    @Override
    public void run() {
        List blogList = service.fetchBlogList();
        if(blogList != null && blogList.size() > 0) {
            service.selectAdjacentBlog(appWidgetIds, blogList, true);
        } else {
            RemoteViews retryViews = service.buildRetryViews();
            WeiboWidgetProvider.WeiboWidgetService.appWidgetManager.updateAppWidget(WeiboWidgetProvider.WeiboWidgetService.widgetComponent, retryViews);
        }
    }
}
