/*
 * Keeps AppSearchActivity's result list in step with AppListReceiver's download and package
 * events. Each callback scans resultAdapter's items for the first entry that matches the app id,
 * or the package name ignoring case. It updates that entry's status, and for a finished download
 * also its file path and URL. It then refreshes the adapter and stops. A null item list, meaning
 * no results yet, is ignored.
 */
package com.sina.hongweibo.appmarket.activity;

import android.content.Context;

import com.sina.hongweibo.appmarket.data.AppItem;
import com.sina.hongweibo.appmarket.notification.AppListReceiver;

import java.util.List;

class SearchReceiver extends AppListReceiver {
    final AppSearchActivity activity;

    public SearchReceiver(AppSearchActivity a, Context context) {
        // Uses the superclass constructor without a title bar, unlike AppDetailReceiver.
        super(context);
        activity = a;
    }

    @Override
    public void onDownloadFinished(int appId, int status, String filePath, String url) {
        List<AppItem> appItems = activity.resultAdapter.getItems();
        if (appItems == null) {
            return;
        }
        int count = appItems.size();
        for (int i = 0; i < count; i++) {
            AppItem appItem = appItems.get(i);
            if (appItem.getAppId() == appId) {
                appItem.setSortIndex(status);
                appItem.setFilePath(filePath);
                appItem.setDownloadUrl(url);
                activity.resultAdapter.notifyDataSetChanged();
                // Stops at the first match, so a duplicate app id later in the list is not
                // updated.
                return;
            }
        }
    }

    @Override
    public void onDownloadStateChanged(int appId, int status) {
        List<AppItem> appItems = activity.resultAdapter.getItems();
        if (appItems == null) {
            return;
        }
        int count = appItems.size();
        for (int i = 0; i < count; i++) {
            AppItem appItem = appItems.get(i);
            if (appItem.getAppId() == appId) {
                appItem.setSortIndex(status);
                activity.resultAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onPackageStateChanged(String packageName, int status) {
        List<AppItem> appItems = activity.resultAdapter.getItems();
        if (appItems == null) {
            return;
        }
        int count = appItems.size();
        for (int i = 0; i < count; i++) {
            AppItem appItem = appItems.get(i);
            // Package events carry no app id, so entries are matched by package name, ignoring
            // case.
            if (appItem.getPackageName().equalsIgnoreCase(packageName)) {
                appItem.setSortIndex(status);
                activity.resultAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
