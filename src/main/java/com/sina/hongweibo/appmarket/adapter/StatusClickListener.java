/*
 * Click listener bound to one download job; a tap passes the job to the owning
 * DownloadListAdapter's startJob.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.view.View;

import com.sina.hongweibo.appmarket.data.DownloadInfo;

class StatusClickListener implements View.OnClickListener {
    final DownloadInfo job;

    final DownloadListAdapter owner;

    StatusClickListener(DownloadListAdapter owner, DownloadInfo job) {
        this.owner = owner;
        this.job = job;
    }

    @Override
    public void onClick(View v) {
        owner.startJob(job);
    }
}
