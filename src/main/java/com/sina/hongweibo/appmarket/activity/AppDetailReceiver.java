/*
 * Keeps an AppDetailActivity's displayed app in step with download, package and posting
 * broadcasts. It extends AppListReceiver, whose download-finished, download-state and
 * package-state callbacks are overridden here. Each override writes the new status into
 * activity.appInfo and calls handleStatus to redraw, but only when the event is about the app on
 * screen. A posted comment or weibo makes it reload comment page 1 two seconds later through
 * RefreshRunnable.
 */
package com.sina.hongweibo.appmarket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.sina.hongweibo.appmarket.notification.AppListReceiver;
import com.sina.hongweibo.appmarket.util.LogUtil;

class AppDetailReceiver extends AppListReceiver {
    final AppDetailActivity activity;

    public AppDetailReceiver(AppDetailActivity a, Context context) {
        super(context, a.titleBar);
        activity = a;
    }

    @Override
    public void register(Activity a) {
        // The superclass registration runs first. This receiver is then registered again with a
        // second filter that holds only the two posting actions.
        super.register(a);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sina.hongweibo.action.POST_COMMENT");
        filter.addAction("com.sina.hongweibo.action.POST_WEIBO");
        a.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass handles its own actions first. The check below only reacts to the two
        // posting actions.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if ("com.sina.hongweibo.action.POST_COMMENT".equals(action)
                || "com.sina.hongweibo.action.POST_WEIBO".equals(action)) {
            LogUtil.debug("AppDetailActivity", getClass().getName() + " onReceive action:" + action);
            // The Handler is created on the thread that runs onReceive. The reload waits 2000 ms
            // before it runs.
            new Handler().postDelayed(new RefreshRunnable(this), 2000);
        }
    }

    @Override
    public void onDownloadFinished(int appId, int status, String filePath, String url) {
        // A null appInfo means the details are not loaded yet, so events that arrive before then
        // are dropped.
        if (activity.appInfo == null) {
            return;
        }
        if (activity.appId == appId) {
            activity.appInfo.setSortIndex(status);
            activity.appInfo.setFilePath(filePath);
            activity.appInfo.setDownloadUrl(url);
            activity.handleStatus();
        }
    }

    @Override
    public void onDownloadStateChanged(int appId, int status) {
        if (activity.appInfo == null) {
            return;
        }
        if (activity.appId == appId) {
            activity.appInfo.setSortIndex(status);
            activity.handleStatus();
        }
    }

    @Override
    public void onPackageStateChanged(String packageName, int status) {
        if (activity.appInfo == null) {
            return;
        }
        // Package events carry no app id, so the app is matched by package name, ignoring case.
        if (activity.appInfo.getPackageName().equalsIgnoreCase(packageName)) {
            activity.appInfo.setSortIndex(status);
            activity.handleStatus();
        }
    }
}
