package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

/**
 * Fetches the current user's profile in the background, then uploads its tags; service.syncEnabled
 * is false while the task runs.
 */
class PushConfigTask extends AsyncTask<Void, Void, UserInfo> {
    final PushService service;

    PushConfigTask(PushService service2) {
        this.service = service2;
    }

    protected void onPreExecute() {
        this.service.syncEnabled = false;
    }

    protected UserInfo doInBackground(Void... unused) {
        return fetchPushConfig(unused);
    }

    protected void onPostExecute(UserInfo result) {
        applyPushConfig(result);
    }

    /**
     * Falls back to AppState.currentConfig when the service has no user; returns null with no user
     * or on network or server errors.
     */
    protected UserInfo fetchPushConfig(Void... unused) {
        try {
            if (this.service.currentUser == null) {
                this.service.currentUser = AppState.currentConfig;
            }
            AccountInfo user = (AccountInfo) this.service.currentUser;
            if (user == null) {
                return null;
            }
            // On an exception the assignment does not happen, so service.userProfile keeps its
            // earlier value.
            this.service.userProfile = NetEngineFactory.getInstance(this.service.getApplication()).fetchUserInfo(
                    user, null, user.nick);
            if (this.service.userProfile != null) {
                AppUtils.saveUserInfo(this.service.cachePath, this.service.userProfile);
            }
            return this.service.userProfile;
        } catch (NetworkException2 e) {
            return null;
        } catch (NetworkException e2) {
            return null;
        } catch (ServerException e3) {
            return null;
        }
    }

    /**
     * Checks the shared field rather than result, so a profile kept from an earlier fetch is still
     * uploaded when this fetch failed.
     */
    protected void applyPushConfig(UserInfo result) {
        this.service.syncEnabled = true;
        if (this.service.userProfile != null) {
            this.service.uploadUserTags(this.service.userProfile);
        }
    }
}
