/*
 * Worker thread that saves the given user as a recent user through the owner's repository, using
 * the current app config. A NetworkException is only logged, so the caller gets neither a result
 * nor an error back.
 */
package com.sina.hongweibo.view;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;

class DataSendThread extends Thread {

    final UserInfoHeaderView owner;
    final UserInfo userInfo;

    DataSendThread(UserInfoHeaderView parent, UserInfo ui) {
        owner = parent;
        userInfo = ui;
    }

    @Override
    public void run() {
        try {
            owner.repository.saveRecentUser(owner.activity, AppState.currentConfig, userInfo);
        } catch (NetworkException e) {
            AppUtils.logException(e);
        }
    }
}
