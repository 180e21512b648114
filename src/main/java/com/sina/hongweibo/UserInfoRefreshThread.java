/*
 * Once started, runs facade.saveRecentUser for the current account and the task's activity.user.
 * It reads activity.user when it runs, so that field must be set before start is called. A
 * NetworkException is only logged.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.util.AppUtils;

class UserInfoRefreshThread extends Thread {
    final UserInfoLoadTask3 task;

    UserInfoRefreshThread(UserInfoLoadTask3 task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.activity.facade.saveRecentUser(task.activity, AppConfig.currentConfig,
                    task.activity.user);
        } catch (NetworkException e) {
            AppUtils.logException(e);
        }
    }
}
