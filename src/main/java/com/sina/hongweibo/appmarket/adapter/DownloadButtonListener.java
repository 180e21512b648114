/*
 * Handles the install or launch button of one download row, using the action code and job fixed at
 * construction; any other action code does nothing.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.view.View;

import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.util.PackageUtil;

class DownloadButtonListener implements View.OnClickListener {
    final int action;

    final DownloadInfo job;

    final DownloadListAdapter owner;

    DownloadButtonListener(DownloadListAdapter owner, int action, DownloadInfo job) {
        this.owner = owner;
        this.action = action;
        this.job = job;
    }

    @Override
    public void onClick(View v) {
        // 5：安装，6：启动；失败时重置任务状态
        if (action == 5) {
            // On failure, sets the job status to 3, saves it through the owner's downloadManager
            // and refreshes the list so the row is redrawn; success changes nothing here.
            if (!PackageUtil.installApk(job.getFilePath(), owner.context)) {
                job.setStatus(3);
                owner.downloadManager.save(job);
                owner.notifyDataSetChanged();
            }
        } else if (action == 6) {
            if (!PackageUtil.launchApp(job.getPackageName(), owner.context)) {
                job.setStatus(3);
                owner.downloadManager.save(job);
                owner.notifyDataSetChanged();

            }
        }
    }


}
