/*
 * Fills the activity's relationInfo with user info in the background and returns the same object
 * as the task result. It reuses VipPromptManager.userInfo when that is set, and otherwise fetches
 * info for AppConfig.currentConfig's uid and nick.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.VipPromptManager;

class LoadConfigTask extends AsyncTask<Object, Void, UserInfo> {

    final DetailWeiboActivity activity;

    LoadConfigTask(DetailWeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    protected UserInfo doInBackground(Object[] x) {
        return loadConfig(x);
    }

    protected UserInfo loadConfig(Object... x) {
        UserInfo ui = null;
        try {
            if (VipPromptManager.userInfo != null) {
                activity.relationInfo = VipPromptManager.userInfo;
            } else {
                activity.relationInfo =
                    NetEngineFactory.getInstance(activity.getApplication())
                    .fetchUserInfo(AppConfig.currentConfig,
                                  AppConfig.currentConfig.uid,
                                  AppConfig.currentConfig.nick);
            }
            // If fetchUserInfo throws one of the caught exceptions, this line is skipped: ui stays
            // null and relationInfo keeps its earlier value.
            ui = activity.relationInfo;
        } catch (NetworkException e) {
        } catch (NetworkException2 e) {
        } catch (ServerException e) {
        }
        return ui;
    }

}
