/*
 * Starts a download of the AppDetailActivity's current app. It builds a DownloadInfo from appInfo,
 * with an APK path made from the app's name and version. The activity fills in its comment
 * request, and the job is sent to a service in this app's package with the start-job action.
 * Finally the title bar badge is shown.
 */
package com.sina.hongweibo.appmarket.activity;

import android.content.Intent;
import android.view.View;

import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.util.PackageUtil;

class DownloadClickListener implements View.OnClickListener {
    final AppDetailActivity activity;

    DownloadClickListener(AppDetailActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        DownloadInfo job = new DownloadInfo(activity.appInfo);
        job.setFilePath(PackageUtil.buildApkPath(activity, job.getName(), job.getVersionName()));

        activity.fillCommentRequest(job);

        Intent intent = new Intent();
        intent.putExtra("com_sina_appmarket_downloadjob_key", job);
        intent.setAction("com_sina_appmarket_startservice_start_job");
        // setPackage keeps the service intent inside this app's own package.
        intent.setPackage(activity.getPackageName());
        activity.startService(intent);
        activity.titleBar.showBadge();
    }
}
