/*
 * Turns a DownloadTask's reported result into manager bookkeeping. It frees the running slot,
 * files the job as completed or failed, and then lets the manager start the next waiting job. It
 * works on the manager's package fields directly and is the listener that runJob sets on each
 * task.
 */
package com.sina.hongweibo.appmarket.data.dao;

import com.sina.hongweibo.appmarket.util.LogUtil;

class JobCallbackAdapter implements DownloadListener {


    final DownloadJobManager manager;

    JobCallbackAdapter(DownloadJobManager downloadManager) {
        manager = downloadManager;
    }

    @Override
    public void onTaskFinished(JobResult result) {
        // A missing result or task still frees the slot, so the queue keeps moving.
        if (result == null || !(result.job instanceof DownloadTask)) {
            manager.runningCount--;
        } else {
            DownloadTask task = (DownloadTask) result.job;
            manager.runningCount--;
            DownloadJob j1 = task.getInfo();
            // Code -1 means failure; any other code counts as completion.
            if (result.code != -1) {
                j1.setState(4);
                manager.finishedJobs.add(j1);
                manager.detachJob(j1);

                j1.markCompleted();
                if (manager.activeJobs.size() == 0) {
                    j1.notifyAllFinished();
                    manager.clearFinished();
                }
                manager.notifyChanged(false, true);
            } else {// failed
                LogUtil.debug("DownloadManager", j1.getInfo().getName() + "JOB IS FAILED");
                j1.setState(5);
                manager.finishedJobs.add(j1);
                manager.detachJob(j1);
                j1.markFailed();
                if (manager.activeJobs.size() == 0) {
                    j1.notifyAllFinished();
                    manager.clearFinished();
                }
                manager.notifyChanged(false, true);
            }
        }

        manager.startNext();
    }

    @Override
    public void onTaskCancelled(DownloadJob j1) {
        // Only logs; the state and slot changes for cancelled jobs are made by the manager's pause
        // and cancel methods.
        LogUtil.debug("DownloadManager", j1.getInfo().getName() + "task is canceled" + j1.getState());
    }
}
