/*
 * Saves the AppDetailActivity's current appInfo into its appCache on a background thread. The
 * result is always null, so nothing is delivered back.
 */
package com.sina.hongweibo.appmarket.activity;

import com.sina.hongweibo.appmarket.task.ParamMap;
import com.sina.hongweibo.appmarket.task.ResultTask;
import com.sina.hongweibo.appmarket.task.TaskResult;

class AppViewRecordTask extends ResultTask {
    final AppDetailActivity activity;

    AppViewRecordTask(AppDetailActivity a) {
        super();
        activity = a;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return recordView((ParamMap[]) params);
    }

    protected TaskResult recordView(ParamMap... args) {
        activity.appCache.saveAppDetail(activity.appInfo);
        return null;
    }
}
