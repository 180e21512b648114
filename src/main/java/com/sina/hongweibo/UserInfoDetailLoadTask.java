/*
 * Fetches a UserInfo for UserInfoDetailActivity and applies it only if the activity has none yet.
 * When the activity's uid equals the signed-in account's uid, the user is read from the cache
 * directory. Otherwise avatarCache.findDraft looks the user up by account, uid and nick.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.BackgroundTask;
import com.sina.hongweibo.util.StatusMapper;

class UserInfoDetailLoadTask extends BackgroundTask<Void, Void, UserInfo> {
    final UserInfoDetailActivity activity;

    UserInfoDetailLoadTask(UserInfoDetailActivity task) {
        this.activity = task;
    }

    @Override
    protected UserInfo doInBackground(Void... args) {
        if (activity.uid.equals(activity.account.uid)) {
            UserInfo old = AppUtils.loadCachedUser(activity.cacheDir, activity.account.uid);
            return old;
        }
        UserInfo info = this.activity.avatarCache.findDraft(
                this.activity.getApplicationContext(), this.activity.account,
                this.activity.uid, this.activity.nick);
        return info;
    }

    @Override
    protected void onPostExecute(UserInfo result) {
        onDetailLoaded(result);
    }

    protected void onDetailLoaded(UserInfo info) {
        // A null result is dropped, and so is one that arrives after userInfo was set elsewhere;
        // otherwise isRestricted is derived from the user and the extra section is redrawn.
        if (info != null && this.activity.userInfo == null) {
            this.activity.userInfo = info;
            this.activity.isRestricted = StatusMapper.isBlueVip(this.activity.userInfo);
            this.activity.updateExtraSection();
        }
    }
}
