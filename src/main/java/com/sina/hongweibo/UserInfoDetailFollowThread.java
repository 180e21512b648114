/*
 * Once started, runs activity.avatarCache.deleteDraft for the given user and the current account
 * on its own thread. A NetworkException is only logged, and nothing is reported back to the
 * activity.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;

class UserInfoDetailFollowThread extends Thread {
    final UserInfoDetailActivity activity;
    final UserInfo user;

    UserInfoDetailFollowThread(UserInfoDetailActivity activity, UserInfo user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void run() {
        try {
            activity.avatarCache.deleteDraft(activity.getApplication(), AppConfig.currentConfig,
                    this.user);
        } catch (NetworkException e) {
            AppUtils.logException(e);
        }
    }
}
