/*
 * Sends a new remark for the user shown in UserInfoDetailActivity and, on success, stores and
 * displays it. The constructor captures the current account from AppConfig and the displayed uid.
 * doInBackground returns the server's success flag, or null once an exception has been caught.
 * onRemarkUpdated then applies the value or passes the exception to activity.handleError.
 * remarkEnabled is false while the task runs and true again when it ends or is cancelled.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

class RemarkUpdateTask extends AsyncTask<Void, Void, Boolean> {
    final UserInfoDetailActivity activity;
    private AccountInfo user;
    private String originalValue;
    private String newValue;
    private Throwable failure;

    public RemarkUpdateTask(UserInfoDetailActivity activity, String newvalue) {
        this.user = AppConfig.currentConfig;
        this.activity = activity;
        // Holds the uid of the displayed user, read when the task is built, and passed as the
        // third argument of updateRemark.
        this.originalValue = this.activity.userInfo.uid;
        this.newValue = newvalue;
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        try {
            return NetEngineFactory.getInstance().updateRemark(
                    activity.getApplication(), this.user, this.originalValue,
                    this.newValue).isSuccess();
        } catch (NetworkException e) {
            failure = e;
        } catch (NetworkException2 e2) {
            failure = e2;
        } catch (ServerException e3) {
            failure = e3;
        }
        // Null marks a caught exception, which onRemarkUpdated tells apart from a false server
        // result; a false result changes nothing and shows nothing.
        return null;
    }

    @Override
    protected void onPreExecute() {
        activity.remarkEnabled = false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onRemarkUpdated(result);
    }

    protected void onRemarkUpdated(Boolean result) {
        activity.remarkEnabled = true;
        if (result != null) {
            if (result.booleanValue()) {
                // AppUtils.saveRemark runs only when the value differs from the current remark,
                // but the field and the view are updated either way.
                if (!activity.userInfo.remark.equals(newValue)) {
                    AppUtils.saveRemark(activity.getApplication(), newValue);
                }
                activity.userInfo.remark = newValue;
                if (activity.userInfo != null) {
                    activity.remarkValue.setText(activity.userInfo.remark);
                    // An empty remark leaves the view showing its hint, which is recoloured with
                    // the theme's hint colour.
                    if (TextUtils.isEmpty(activity.userInfo.remark)) {
                        activity.remarkValue.setHintTextColor(activity.themeHelper
                                .getColor(R.color.hint));
                    }
                }
            }
        } else {
            if (failure != null) {
                activity.handleError(failure, activity.getApplication());
            }
        }
    }

    @Override
    protected void onCancelled() {
        activity.remarkEnabled = true;
    }
}
