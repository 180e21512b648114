/*
 * Applies download broadcasts to the items of a DownloadListFragment. Data-change actions reload
 * the whole list, while each download action maps to a status and is copied onto every item with
 * the broadcast item's app id. In both cases the activity's badges are updated afterwards.
 */
package com.sina.hongweibo.appmarket.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.util.LogUtil;

class DownloadReceiver extends BroadcastReceiver {

    final DownloadListFragment fragment;

    DownloadReceiver(DownloadListFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // A detached fragment has no activity to cast for updateBadges, so the broadcast is
        // dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        String action = intent.getAction();
        LogUtil.debug("DownloadFragment", action);
        int progress = 0;
        // Stays -1 when the action matches none of the download branches, and that -1 is still
        // written to matching items.
        int DownloadStatus = -1;
        DownloadInfo item = (DownloadInfo) intent
                .getSerializableExtra("com_sina_appmarket_downloadjob_key");
        // Two action names both lead to a full reload instead of a per-item update.
        if ("com_sina_appmarket_date_chanaged".equals(action)
                || "action_broadcast_appmarket_data_changed".equals(action)) {
            fragment.refreshData();
            ((DownloadMainActivity) fragment.getActivity()).updateBadges();
        } else {
            // Start and update both map to status 1; only the update action carries a progress
            // value, so every other action writes progress 0.
            if ("action_broadcast_download_start".equals(action)) {
                DownloadStatus = 1;
            } else if ("action_broadcast_download_update"
                    .equals(action)) {
                DownloadStatus = 1;
                progress = intent
                        .getIntExtra(
                                "action_broadcast_download_update_progress",
                                0);
            } else if ("action_broadcast_download_finish"
                    .equals(action)) {
                DownloadStatus = 5;
            } else if ("action_broadcast_download_failed"
                    .equals(action)) {
                DownloadStatus = 4;
            } else if ("action_broadcast_download_stoped"
                    .equals(action)) {
                DownloadStatus = 3;
            }
            else if ("action_broadcast_download_paused"
                    .equals(action)) {
                DownloadStatus = 9;
            }
            // The loop does not stop at the first hit, so each item sharing the app id gets the
            // new status, size, path, URL and progress, with one notifyDataSetChanged per match.
            int count = fragment.items.size();
            for (int i = 0; i < count; i++) {
                DownloadInfo appInfo = fragment.items.get(i);
                if (appInfo.getAppId() == item.getAppId()) {
                    appInfo.setStatus(DownloadStatus);
                    appInfo.setFileSize(item.getFileSize());
                    appInfo.setFilePath(item.getFilePath());
                    appInfo.setDownloadUrl(item.getDownloadUrl());
                    appInfo.setProgress(progress);
                    fragment.adapter.notifyDataSetChanged();
                }
            }
            ((DownloadMainActivity) fragment.getActivity()).updateBadges();
        }
    }
}
