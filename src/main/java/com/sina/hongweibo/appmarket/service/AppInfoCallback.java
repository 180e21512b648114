/*
 * Handles the result of the push-content request that AppMarketService starts in startUpdateCheck.
 * A missing or unusable result clears the push-sent flag, logs and stops the service. A usable
 * DownloadTask goes to AppListSaver on a new thread, which stores it and then does the same
 * closing steps.
 */
package com.sina.hongweibo.appmarket.service;

import com.sina.hongweibo.appmarket.data.DownloadTask;
import com.sina.hongweibo.appmarket.task.ResultListener;
import com.sina.hongweibo.appmarket.task.TaskResult;
import com.sina.hongweibo.appmarket.util.AppPrefs;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.PushManager;

class AppInfoCallback implements ResultListener {
    final AppMarketService service;

    AppInfoCallback(AppMarketService appMarketService) {
        this.service = appMarketService;
    }

    @Override
    public void onResult(TaskResult result) {
        // A null result or a result with no data ends the push step without storing anything.
        if (result == null || result.data == null) {
            PushManager.getInstance(service.getApplicationContext()).setPushSent(false);
            LogUtil.writeUpdateLog(200);
            service.stopSelf();
            return;
        }
        DownloadTask info = (DownloadTask) result.data;
        // The push time is recorded before the task is checked, so even an unusable task counts as
        // today's push, and startUpdateCheck will not request another one until the date changes.
        AppPrefs.getInstance(service).setPushTime();
        // Only a task with a nonzero file size and a non-empty save path is stored; otherwise the
        // step ends here.
        if (info.getFileSize() != 0 && info.getSavePath().length() > 0) {
            new Thread(new AppListSaver(this, info)).start();
        } else {
            PushManager.getInstance(service.getApplicationContext()).setPushSent(false);
            LogUtil.writeUpdateLog(12);
            service.stopSelf();
        }

    }
}
