/*
 * Builds a UserInfo through the owner's createUserInfo in doInBackground. In onPostExecute it
 * installs that UserInfo on the owner only when it is non-null and the owner has none yet. A user
 * that is already set is therefore never replaced.
 */
package com.sina.hongweibo.view;

import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.BackgroundTask;

/**
 * 用来加载用户详情的异步任务。
 * 
 */
class UserInfoLoadTask extends BackgroundTask<Void, Void, UserInfo> {

    final UserInfoHeaderView owner;

    UserInfoLoadTask(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    protected UserInfo doInBackground(Void... params) {
        return loadUserInfo(params);
    }

    @Override
    protected void onPostExecute(UserInfo result) {
        applyUserInfo(result);
    }

    protected UserInfo loadUserInfo(Void... params) {
        return owner.createUserInfo();
    }

    protected void applyUserInfo(UserInfo result) {
        if (result != null && owner.userInfo == null) {
            owner.userInfo = result;
            // isSelf compares uids with equals, so two equal uid strings count as the same user
            // even when they are different objects.
            owner.isSelf = owner.userInfo.uid.equals(owner.loginUser.uid);
            owner.refreshUI();
        }
    }

}
