/*
 * Background task for AppDetailActivity. It runs PackageUtil.updateTaskStatus on an AppDetail off
 * the UI thread. Back on the main thread, it copies the job's sort index and file path into
 * activity.appInfo, adjusts the subscribe views and redraws with handleStatus. runJob always
 * returns null, so deliverResult ignores its argument.
 */
package com.sina.hongweibo.appmarket.activity;

import android.view.View;

import com.sina.hongweibo.appmarket.data.AppDetail;
import com.sina.hongweibo.appmarket.data.AppDownloadInfoDBManager;
import com.sina.hongweibo.appmarket.task.ParamMap;
import com.sina.hongweibo.appmarket.task.ResultTask;
import com.sina.hongweibo.appmarket.task.TaskResult;
import com.sina.hongweibo.appmarket.util.PackageUtil;

class InstallAsyncTask extends ResultTask {
    final AppDetailActivity activity;
    final AppDetail job;

    InstallAsyncTask(AppDetailActivity a, AppDetail j) {
        super();
        activity = a;
        job = j;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return runJob((ParamMap[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // onPostExecute runs on the main thread, which is where deliverResult changes the views.
        deliverResult((TaskResult) result);
    }

    protected TaskResult runJob(ParamMap... args) {
        PackageUtil.updateTaskStatus(activity, job);
        return null;
    }

    @Override
    protected void deliverResult(TaskResult result) {
        activity.appInfo.setSortIndex(job.getSortIndex());
        // appInfo's file path is taken from the job's getSecondCatName.
        activity.appInfo.setFilePath(job.getSecondCatName());

        AppDownloadInfoDBManager mAppDownloadInfoDBManager = new AppDownloadInfoDBManager(activity.getApplicationContext());

        // The official layout replaces the subscribe layout, and the box is unchecked, in two
        // cases: when this app id has a download record, or when the job's sort index is 6.
        if (mAppDownloadInfoDBManager.hasAppDownload(activity.appId) || job.getSortIndex() == 6) {
            activity.subscribeLayout.setVisibility(View.GONE);
            activity.officialLayout.setVisibility(View.VISIBLE);
            activity.subscribeCheck.setChecked(false);
        }

        // handleStatus runs last, so it sees the fields set above.
        activity.handleStatus();
    }
}
