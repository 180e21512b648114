/*
 * Stores pushed content off the calling thread and then finishes the push step that
 * AppInfoCallback started. It saves the task, resets the shown flag, stores the task's URL and
 * package name as the notify start and end times, checks the time window, clears the push-sent
 * flag and stops the service.
 */
package com.sina.hongweibo.appmarket.service;

import com.sina.hongweibo.appmarket.data.DownloadTask;
import com.sina.hongweibo.appmarket.util.AppPrefs;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.PushManager;

class AppListSaver implements Runnable {
    final AppInfoCallback callback;
    final DownloadTask appInfo;

    AppListSaver(AppInfoCallback appInfoCallback, DownloadTask appInfo) {
        this.callback = appInfoCallback;
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        AppPrefs prefs = AppPrefs.getInstance(callback.service);
        // This runs before checkTimeWindow so that showPushNotification, which reloads from
        // PushInfoStore, sees this task; a version code of 0 or less is not stored.
        callback.service.saveAppInfo(appInfo);

        // The flag is cleared so that checkTimeWindow may show the new content even if an earlier
        // push notification was already shown.
        prefs.setPushNotifyShown(false);
        prefs.setNotifyStartTime(appInfo.getUrl());
        prefs.setNotifyEndTime(appInfo.getPackageName());
        callback.service.checkTimeWindow(appInfo.getUrl(), appInfo.getPackageName());

        PushManager.getInstance(callback.service.getApplicationContext()).setPushSent(false);
        LogUtil.writeUpdateLog(11);
        callback.service.stopSelf();
    }


}
