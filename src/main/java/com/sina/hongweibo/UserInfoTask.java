/*
 * Fetches a user's profile for MyInfoActivity off the main thread, saves it to the activity's
 * cache directory, and shows either the profile or the error. onPreExecute marks the activity busy
 * and shows a loading dialog. loadData queries by uid when one is set and by nick otherwise.
 * showData or onCancelled then marks the activity idle and closes the dialog.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.view.View;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;

class UserInfoTask extends AsyncTask<Void, Void, UserInfo> {
    Throwable error;

    final MyInfoActivity activity;

    UserInfoTask(MyInfoActivity myProfileActivity) {
        this.activity = myProfileActivity;
    }

    @Override
    protected UserInfo doInBackground(Void... params) {
        return loadData(params);
    }

    @Override
    protected void onPostExecute(UserInfo result) {
        showData(result);
    }

    protected UserInfo loadData(Void... params) {
        try {
            // Without account info no request is made and null is returned; showData then calls
            // handleError with a null error.
            if (activity.accountInfo != null) {
                if (activity.uid != null)
                    activity.userInfo = NetEngineFactory.getInstance(
                            activity.getApplication()).fetchUserInfo(
                            (AccountInfo) activity.accountInfo, activity.uid,
                            null);
                else
                    activity.userInfo = NetEngineFactory.getInstance(
                            activity.getApplication()).fetchUserInfo(
                            (AccountInfo) activity.accountInfo, null,
                            activity.nick);
            } else {
                return null;
            }
            // The profile is cached only when the fetch returned one, but the activity's userInfo
            // is overwritten with the result either way, including null.
            if (activity.userInfo != null) {
                AppUtils
                        .saveUserInfo(activity.cacheDir, activity.userInfo);
            }
            return activity.userInfo;
        } catch (NetworkException2 e) {
            error = e;
        } catch (NetworkException e) {
            error = e;
        } catch (ServerException e) {
            error = e;
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        // Cancellation restores idle and closes the dialog but leaves the progress bar and right
        // button unchanged.
        activity.idle = true;
        if (activity.loadingDialog != null) {
            activity.loadingDialog.cancel();
        }
    }

    protected void showData(UserInfo userInfo) {
        // The progress bar is hidden and the right button shown on every completion, whether it
        // succeeded or failed.
        activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
        activity.baseLayout.rightButton.setVisibility(View.VISIBLE);
        activity.idle = true;
        if (activity.loadingDialog != null) {
            activity.loadingDialog.cancel();
        }
        if (userInfo != null) {
            activity.applyUserInfo(userInfo);
        } else {
            activity.handleError(error, activity);
        }
    }

    @Override
    protected void onPreExecute() {
        // idle stays false while a load is running, until showData or onCancelled sets it
        // again.
        activity.idle = false;
        activity.showLoadingDialog(R.string.progress_message_get_user_info);
    }
}
