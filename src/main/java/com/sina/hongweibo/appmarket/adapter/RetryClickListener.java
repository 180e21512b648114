/*
 * Click listener bound to one download job and its row position; a tap passes both to the owning
 * DownloadListAdapter's pauseJob.
 */
package com.sina.hongweibo.appmarket.adapter;

import android.view.View;

import com.sina.hongweibo.appmarket.data.DownloadInfo;

class RetryClickListener implements View.OnClickListener {
    final DownloadInfo job;

    final DownloadListAdapter owner;

    final int position;

    RetryClickListener(
            DownloadListAdapter owner,
            DownloadInfo job,
            int position) {
        this.owner = owner;
        this.job = job;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.pauseJob(job, position);
    }
}
