/*
 * Receives the events raised by DownloadJob's mark and notify methods, each sent after the info
 * status is updated; onAllFinished means the manager's active list has emptied.
 */
package com.sina.hongweibo.appmarket.data.dao;

public abstract interface DownloadJobListener {

    public abstract void onAllFinished();

    public abstract void onFailed(DownloadJob job);

    public abstract void onReady(DownloadJob job);

    public abstract void onProgress(DownloadJob job);

    public abstract void onCompleted(DownloadJob job);

    public abstract void onRunning(DownloadJob job);

    public abstract void onCanceled(DownloadJob job);

    public abstract void onPaused(DownloadJob job);

}
