/*
 * Callbacks that report a download job's outcome: finished with a result, or cancelled.
 */
package com.sina.hongweibo.appmarket.data.dao;

public interface DownloadListener {
    void onTaskFinished(JobResult result);

    void onTaskCancelled(DownloadJob job);
}
