/*
 * Click handler that reloads the saved account from the activity's cache directory and, while the
 * activity's initialized flag is set, starts a LoadUserInfoTask to fetch that account's profile.
 * The task is stored on the activity.
 */
package com.sina.hongweibo;

import android.view.View;

import com.sina.hongweibo.util.AppUtils;

import java.util.concurrent.RejectedExecutionException;

/**
 * 加载我的资料
 */
class LoadUserInfoClickListener implements View.OnClickListener {

    final RegisterSquareActivity activity;

    LoadUserInfoClickListener(RegisterSquareActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Reloaded on every click so the task reads the current account; when this is null the
        // task returns false and opens nothing.
        activity.themeHelper = AppUtils.loadAccount(activity.getCacheDir()
                .getPath());
        // LoadUserInfoTask clears this flag in onPreExecute and sets it again when it finishes or
        // is cancelled, so clicks made while a task runs start no second one.
        if (activity.initialized) {
            try {
                activity.dataListener = new LoadUserInfoTask(activity);
                activity.dataListener.execute(new String[0]);
            } catch (RejectedExecutionException e) {
                // An executor that refuses the task throws RejectedExecutionException; it is only
                // logged, and initialized stays true because onPreExecute never ran.
                AppUtils.logException(e);
            }
        }
    }

}
