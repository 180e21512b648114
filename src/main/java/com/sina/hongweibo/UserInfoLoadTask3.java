/*
 * Fetches a user's profile on a worker thread and writes it straight into activity.user. When it
 * gets one, it starts UserInfoRefreshThread to run facade.saveRecentUser with that user.
 * canStartTask is false from onPreExecute until the task completes or is cancelled. A delayed
 * loading message shown at the start is cancelled at either end.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

/**
 * Loads the profile into activity.user by uid, else by screenName, and finishes the activity
 * if no user is obtained.
 */
class UserInfoLoadTask3 extends AsyncTask<Void, Void, UserInfo> {
    final UserInfoActivity2 activity;
    Throwable failure;

    UserInfoLoadTask3(UserInfoActivity2 activity) {
        this.activity = activity;
    }

    @Override
    protected UserInfo doInBackground(Void... args) {
        AppUtils.log((CharSequence) (" mUid :" + this.activity.userId));
        try {
            // Without an account no request is made and failure stays null, so handleError
            // receives null before the activity finishes.
            if (this.activity.accountInfo == null) {
                return null;
            }
            // userId takes precedence, and nickName is used only when userId is null;
            // sourceTypeTag is passed in both cases.
            if (this.activity.userId != null) {
                this.activity.user = NetEngineFactory.getInstance(
                        activity.getApplication()).fetchUserInfo2(
                        this.activity.accountInfo, this.activity.userId, null,
                        this.activity.sourceTypeTag, null);
            } else {
                this.activity.user = NetEngineFactory.getInstance(
                        activity.getApplication()).fetchUserInfo2(
                        this.activity.accountInfo, null,
                        this.activity.nickName, this.activity.sourceTypeTag, null);
            }
            // The thread reads activity.user, so it is started only after that field is
            // assigned.
            Thread thread = new UserInfoRefreshThread(this);
            thread.start();
            return this.activity.user;
        } catch (NetworkException2 e2) {
            failure = e2;
            return null;
        } catch (NetworkException e) {
            failure = e;
            return null;
        } catch (ServerException e1) {
            failure = e1;
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        this.activity.canStartTask = false;
        activity.showDelayedMessage(R.string.loading_userinfo);
    }

    @Override
    protected void onPostExecute(UserInfo userInfo) {
        onUserLoaded(userInfo);
    }

    @Override
    protected void onCancelled() {
        this.activity.canStartTask = true;
        if (activity.delayedToast != null) {
            activity.cancelToast();
        }
    }

    protected void onUserLoaded(UserInfo userInfo) {
        this.activity.canStartTask = true;
        if (activity.delayedToast != null) {
            activity.cancelToast();
        }
        // A null profile, whether from a missing account or a caught exception, ends the activity
        // after the error is reported.
        if (userInfo == null) {
            this.activity.handleError(failure, activity);
            activity.finish();
        } else {
            activity.bindUser(userInfo);
        }
    }
}
