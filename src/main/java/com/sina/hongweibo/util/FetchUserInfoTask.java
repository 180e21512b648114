/*
 * Fetches the current account's user info in the background. The optional FetchListener is told on
 * the UI thread at start, at the result, or with onFailed when the task is cancelled. A non-null
 * result is saved to the cache directory. Its save time is stamped in the userinfo_update
 * preferences, and it becomes VipPromptManager's shared userInfo, which checkVip tests against its
 * refresh interval.
 */
package com.sina.hongweibo.util;

import android.content.Context;
import android.os.AsyncTask;

import com.sina.hongweibo.AppConfig;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;

import java.util.Date;

class FetchUserInfoTask extends AsyncTask<Void, Object, UserInfo> {
    final VipPromptManager owner;
    final Context context;
    final FetchListener listener;

    FetchUserInfoTask(VipPromptManager owner, Context context,
                      FetchListener listener) {
        this.owner = owner;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected UserInfo doInBackground(Void... arg0) {
        // Stays null when any of the three caught network or server exceptions occurs, so a
        // failure reaches the listener as a null result.
        UserInfo info = null;
        try {
            info = NetEngineFactory.getInstance(context).fetchUserInfo(AppConfig.currentConfig, (String) null,
                    AppConfig.currentConfig.nick);
        } catch (NetworkException2 e) {
            AppUtils.logException(e);
        } catch (NetworkException e) {
            AppUtils.logException(e);
        } catch (ServerException e) {
            AppUtils.logException(e);
        }
        return info;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // A task cancelled by VipPromptManager.fetchUserInfo ends here, so its listener gets
        // onFailed instead of onResult.
        if (listener != null) {
            listener.onFailed();
        }
    }

    @Override
    protected void onPostExecute(UserInfo result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result);
        }

        if (result != null) {
            String parent = context.getCacheDir().getAbsolutePath();
            if (result != null) {
                AppUtils.saveUserInfo(parent, result);
                // update_time is the millisecond timestamp that checkVip compares with
                // vip_update_interval to decide whether to fetch again.
                context.getSharedPreferences("userinfo_update", 0)
                        .edit().putLong("update_time", new Date().getTime()).commit();
            } else {
                result = AppUtils.loadUserInfo(context.getCacheDir().getAbsolutePath(),
                        AppConfig.currentConfig.uid);
            }
            // userInfo is static, so this replaces the info seen by every user of the manager.
            owner.userInfo = result;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }
}
