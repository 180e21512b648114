/*
 * Receives the update-list response for a check started by AppMarketService and decides whether
 * there is anything to store. A missing or empty response ends the check at once through
 * finishUpdateCheck; a page with items goes to UpdateCheckWorker on a new thread.
 */
package com.sina.hongweibo.appmarket.service;

import com.sina.hongweibo.appmarket.data.AppListPage;
import com.sina.hongweibo.appmarket.task.ResultListener;
import com.sina.hongweibo.appmarket.task.TaskResult;
import com.sina.hongweibo.appmarket.util.AppPrefs;
import com.sina.hongweibo.appmarket.util.LogUtil;

import java.util.List;

class UpdateResponseCallback implements ResultListener {
    final AppMarketService service;

    UpdateResponseCallback(AppMarketService service) {
        this.service = service;
    }

    @Override
    public void onResult(final TaskResult result) {
        if (result == null || result.data == null) {
            LogUtil.writeUpdateLog(200);
            service.finishUpdateCheck();
            return;
        }
        final AppListPage response = (AppListPage) result.data;
        final List list = response.getItems();
        final AppPrefs prefs = AppPrefs.getInstance(service);
        // The time is stamped before the page is checked, so even an empty answer counts as this
        // check's time for isSameDay and the two-hour isUpdateDue test.
        prefs.setUpdateTime(System.currentTimeMillis());

        // A page value of 0 or -1, a null list or an empty list means there are no items to save.
        if (response.getPage() == 0 || response.getPage() == -1 || list == null || list.size() <= 0) {
            LogUtil.writeUpdateLog(13);
            service.finishUpdateCheck();
        } else {
            new Thread(new UpdateCheckWorker(this, list, prefs, response)).start();
        }
    }

}
