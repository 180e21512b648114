/*
 * Saves a fetched update list and its notify settings off the calling thread, then ends the update
 * check. The prefs written here are read back later by checkTimeWindow and startUpdateCheck.
 */
package com.sina.hongweibo.appmarket.service;

import android.util.Log;

import com.sina.hongweibo.appmarket.data.AppListPage;
import com.sina.hongweibo.appmarket.notification.NotificationSender;
import com.sina.hongweibo.appmarket.util.AppPrefs;
import com.sina.hongweibo.appmarket.util.LogUtil;

import java.util.List;

class UpdateCheckWorker implements Runnable {
    final UpdateResponseCallback updateResponseCallback;
    final List list;
    final AppPrefs prefs;
    final AppListPage response;

    UpdateCheckWorker(UpdateResponseCallback updateResponseCallback, List list, AppPrefs prefs, AppListPage response) {
        this.updateResponseCallback = updateResponseCallback;
        this.list = list;
        this.prefs = prefs;
        this.response = response;

    }

    @Override
    public void run() {
        // saveUpdateList replaces the stored list under the service's lock, and its result decides
        // whether any update flags are raised.
        boolean hasUpdate = updateResponseCallback.service.saveUpdateList(list);
        prefs.setHasUpdate(hasUpdate);

        prefs.setHasUpdateReadOnly(hasUpdate);
        // These values are written before checkTimeWindow runs, because that method reads the push
        // switch and shows the update notification only when it equals 1.
        prefs.setPushSwitch(response.getCount());
        prefs.setNotifyEndTime(response.getSortOrder());
        prefs.setNotifyStartTime(response.getCategory());

        if (hasUpdate) {
            prefs.setWeiboUpdateStatus(true);
            NotificationSender.sendDataChanged(updateResponseCallback.service.getApplicationContext());
            // updateChecking is true only during the internal check action, so on the external
            // path the shown flag is reset and the update notification may appear again.
            if (!updateResponseCallback.service.updateChecking) {
                prefs.setUpdateNotifyShown(false);
            }
            updateResponseCallback.service.checkTimeWindow(response.getCategory(), response.getSortOrder());
        }
        LogUtil.writeUpdateLog(10);
        // Clears the in-progress flag and updateChecking and stops the service, whether or not
        // updates were found.
        updateResponseCallback.service.finishUpdateCheck();
        Log.d("AppMarketService", "check update successfull: " + hasUpdate);
    }
}
