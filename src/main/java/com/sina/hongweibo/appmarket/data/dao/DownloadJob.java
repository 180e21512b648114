/*
 * Holds one download's DownloadInfo and the scheduling state the manager assigns, and turns
 * lifecycle events into a status value on the info followed by a listener callback. The mark
 * methods write fixed status codes, while updateProgress writes a percentage into the same status
 * field, so the field holds whichever was written last. Two jobs are equal when their infos have
 * the same app id, which lets the manager find its stored instance for a newly built job.
 */
package com.sina.hongweibo.appmarket.data.dao;

import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.util.LogUtil;

public class DownloadJob {

    /**
     * Scheduling state written by the manager, kept apart from the info's status; it starts at 0.
     */
    protected int state = 0;

    protected DownloadTask task;

    private DownloadJobListener listener;

    private DownloadInfo info;

    public DownloadJob(DownloadInfo downloadInfo, DownloadJobListener downloadJobListener) {
        info = downloadInfo;

        // info is assigned before this check, but the throw aborts construction, so no job ever
        // exists with a null info.
        if (downloadInfo == null) {
            throw new IllegalArgumentException("downloadInfo is null");
        }
        // The listener may be null; every notifier checks for that before calling it.
        listener = downloadJobListener;
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    public DownloadTask getTask() {
        return task;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Records both sizes and derives a whole percentage; for example, 250 of 1000 bytes gives 25.
     */
    protected void updateProgress(long completedSize, long totalSize) {

        info.setTempSize(completedSize);
        info.setFileSize(totalSize);
        int status = 0;
        if (totalSize > 0) {
            // Overshoot is capped at 100, and a zero or negative total gives 0, which also avoids
            // dividing by zero.
            if (completedSize > totalSize) {
                status = 100;
            } else {
                status = (int) (completedSize * 100 / totalSize);
            }
        } else {
            status = 0;
        }

        info.setStatus(status);
        if (listener != null) {
            listener.onProgress(this);
        }
    }

    protected void markReady() {
        info.setStatus(1);
        if (listener != null) {
            listener.onReady(this);
        }
    }

    protected void markRunning() {
        info.setStatus(2);
        if (listener != null) {
            listener.onRunning(this);
        }
    }

    protected void markPaused() {
        LogUtil.debug("downloadJob", getInfo().getName() + getState() + ":" + "onJobpaused");
        info.setStatus(9);
        if (listener != null) {
            listener.onPaused(this);
        }
    }

    protected void markFailed() {
        info.setStatus(4);
        if (listener != null) {
            listener.onFailed(this);
        }
    }

    protected void notifyAllFinished() {
        LogUtil.debug("downloadJob", "onAllJobFinshed IS CALLED");
        if (listener != null) {
            listener.onAllFinished();
        }
    }

    protected void markCanceled() {
        LogUtil.debug("downloadJob", getInfo().getName() + getState() + ":" + "onTaskCanceled");
        info.setStatus(3);
        if (listener != null) {
            listener.onCanceled(this);
        }
    }

    protected void markCompleted() {
        info.setStatus(5);
        if (listener != null) {
            listener.onCompleted(this);
        }
    }

    public DownloadInfo getInfo() {
        return info;
    }

    @Override
    public boolean equals(Object job) {
        boolean isEqual = true;
        if (job != this) {
            if (!(job instanceof DownloadJob)) {
                isEqual = false;
            } else {
                DownloadJob j = (DownloadJob) job;
                // Compares by app id only, so two job objects built separately for the same app
                // are equal.
                if (j.getInfo().getAppId() != info.getAppId()) {
                    isEqual = false;
                }
            }

        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Hashes the app id's string form, so jobs that are equal by app id share a hash code.
        return String.valueOf(info.getAppId()).hashCode();
    }
}
