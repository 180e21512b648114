/*
 * Receiver bound to an UpdateListFragment that keeps its update list in step with download
 * broadcasts. Data-change actions reload the whole list. Download actions become a status code and
 * patch every AppUpdateInfo in fragment.apps with the same app id, then refresh the adapter. Both
 * paths finish by updating the badges on the host DownloadMainActivity.
 */
package com.sina.hongweibo.appmarket.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.appmarket.data.AppUpdateInfo;
import com.sina.hongweibo.appmarket.data.DownloadInfo;

class DownloadStateReceiver extends BroadcastReceiver {
    final UpdateListFragment fragment;

    DownloadStateReceiver(UpdateListFragment f) {
        super();
        fragment = f;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Once the fragment has no activity, broadcasts are ignored.
        if (fragment.getActivity() == null) {
            return;
        }
        String action = intent.getAction();
        DownloadInfo job = (DownloadInfo) intent.getSerializableExtra("com_sina_appmarket_downloadjob_key");

        // start maps to 1, finish to 5, and failed, stopped and paused to 4. Any other action,
        // such as the update action, leaves -1, which is then written as the status.
        int status = -1;
        if ("com_sina_appmarket_date_chanaged".equals(action) ||
                "action_broadcast_appmarket_data_changed".equals(action)) {
            // Returns before the job extra is read, since the reload covers every entry.
            fragment.loadApps();
            ((DownloadMainActivity) fragment.getActivity()).updateBadges();
            return;
        } else if ("action_broadcast_download_start".equals(action)) {
            status = 1;
        } else if ("action_broadcast_download_finish".equals(action)) {
            status = 5;
        } else if ("action_broadcast_download_failed".equals(action)) {
            status = 4;
        } else if ("action_broadcast_download_stoped".equals(action)) {
            status = 4;
        } else if ("action_broadcast_download_paused".equals(action)) {
            status = 4;
        }

        int size = fragment.apps.size();
        // The loop does not stop at the first match, so every entry with this app id is updated.
        // The adapter is notified once for each match.
        for (int i = 0; i < size; i++) {
            AppUpdateInfo appInfo = (AppUpdateInfo) fragment.apps.get(i);
            if (appInfo.getAppId() == job.getAppId()) {
                appInfo.setSortIndex(status);
                appInfo.setFilePath(job.getFilePath());
                appInfo.setProgress(job.getTempSize());
                fragment.appAdapter.notifyDataSetChanged();
            }
        }
        ((DownloadMainActivity) fragment.getActivity()).updateBadges();
    }
}
