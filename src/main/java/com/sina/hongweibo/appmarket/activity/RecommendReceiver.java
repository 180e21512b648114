/*
 * Keeps the recommendation list in step with download and package events delivered through
 * AppListReceiver callbacks. Each callback scans the fragment's adapter items for the first match,
 * by app id for download events and by case-insensitive package name for package events. It writes
 * the new values into that item and refreshes the adapter. With no items or no match nothing
 * changes. Because the fragment registers it in onCreate and unregisters it in onDestroy, updates
 * reach the adapter whether or not a view currently exists.
 */
package com.sina.hongweibo.appmarket.activity;

import android.content.Context;

import com.sina.hongweibo.appmarket.data.RecommendApp;
import com.sina.hongweibo.appmarket.notification.AppListReceiver;

import java.util.List;

class RecommendReceiver extends AppListReceiver {
    final RecommendFragment fragment;

    public RecommendReceiver(RecommendFragment recommendfragment, Context context) {
        super(context);
        fragment = recommendfragment;
    }

    @Override
    public void onDownloadFinished(int i, int j, String s, String s1) {
        List list = fragment.adapter.getItems();
        if (list != null) {
            int k = list.size();
            for (int l = 0; l < k; l++) {
                RecommendApp recommendapp = (RecommendApp) list.get(l);
                // A finished download stores its second argument through setSortIndex and also
                // records the file path and version name.
                if (recommendapp.getAppId() == i) {
                    recommendapp.setSortIndex(j);
                    recommendapp.setFilePath(s);
                    recommendapp.setVersionName(s1);
                    fragment.adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onDownloadStateChanged(int i, int j) {
        List list = fragment.adapter.getItems();
        if (list != null) {
            int k = list.size();
            for (int l = 0; l < k; l++) {
                RecommendApp recommendapp = (RecommendApp) list.get(l);
                // A state change only updates the value stored through setSortIndex.
                if (recommendapp.getAppId() == i) {
                    recommendapp.setSortIndex(j);
                    fragment.adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onPackageStateChanged(String s, int i) {
        List list = fragment.adapter.getItems();
        if (list != null) {
            int j = list.size();
            for (int k = 0; k < j; k++) {
                RecommendApp recommendapp = (RecommendApp) list.get(k);
                // Every item scanned before a match needs a non-null package name here.
                if (recommendapp.getPackageName().equalsIgnoreCase(s)) {
                    recommendapp.setSortIndex(i);
                    fragment.adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
