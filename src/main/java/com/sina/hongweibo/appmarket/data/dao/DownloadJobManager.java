/*
 * Queues download jobs and runs at most one at a time as a DownloadTask, whose result comes back
 * through JobCallbackAdapter. activeJobs holds waiting and running jobs, with new jobs inserted at
 * index 0; finishedJobs holds completed and failed jobs; runningCount tracks the single running
 * slot. addJob goes through scheduleJob, which checks free space and then either runs the job or
 * leaves it waiting. Pause, cancel, failure and completion each free the slot and call startNext.
 * The states used here are 1 waiting, 2 running, 3 paused, 4 completed, 5 failed and 6 canceled.
 */
package com.sina.hongweibo.appmarket.data.dao;

import android.content.Context;

import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.task.ParamMap;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.StorageUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class DownloadJobManager {
    /**
     * One instance per process; it keeps the Context from the first getInstance call.
     */
    private static DownloadJobManager instance;
    /**
     * Jobs holding the running slot; a job starts only while this is below 1.
     */
    int runningCount = 0;
    ArrayList activeJobs = new ArrayList();
    ArrayList finishedJobs = new ArrayList();
    private StateListener listener;
    private Context context;
    /**
     * Listener handed to each DownloadTask so that task results update this manager.
     */
    private DownloadListener callback = new JobCallbackAdapter(
                    this);

    private DownloadJobManager(Context con) {	
        context = con;
    }

    /**
     * synchronized so that concurrent first calls build only one instance; later calls ignore
     * their context argument.
     */
    public synchronized static DownloadJobManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadJobManager(context);
        }
        return instance;
    }

    public void addJob(DownloadJob job) {

        // Looks up by app id, so a new job object for an app already in the list is replaced by
        // the stored instance.
        DownloadJob j = findJob(job);

        if (j == null) {
            scheduleJob(job);
        } else if (j.getState() != 4) {
            scheduleJob(j);
        }
    }

    /**
     * pause download work item
     */
    public void pauseJob(DownloadJob j1) {

        DownloadJob j2 = findJob(j1);
        // A job that is not in the active list only gets the paused callback; its state is not
        // changed.
        if (j2 == null) {// 任务还没开始
            if (j1 != null) {
                j1.markPaused();
            }

        } else {
            // States 0, 1 and 5 fall through to the same block: such a job holds no running slot,
            // so it is only removed from the list. A running job (state 2) also has its task
            // cancelled and its slot released.
            switch (j2.getState()) {
                case 0 :
                    ;
                case 1 :
                    ;
                case 5 : {
                    j2.setState(3);
                    activeJobs.remove(j2);
                    j2.markPaused();
                    break;
                }
                case 2 : {

                    j2.setState(3);
                    detachJob(j2);
                    runningCount--;

                    j2.markPaused();
                    // When the paused job was the last active one, listeners hear that all work
                    // has ended and the finished list is emptied.
                    if (activeJobs.size() == 0) {
                        j2.notifyAllFinished();
                        clearFinished();
                    }

                    break;
                }
                default :
            }
            // Whichever branch ran, a waiting job may now take the freed slot.
            startNext();
            notifyChanged(false, true);
        }
    }

    /**
     * Removes the stored instance from activeJobs, cancels its task with interruption and drops
     * the task reference; returns false when the job was not active.
     */
    public boolean detachJob(DownloadJob j1) {
        DownloadJob j2 = findJob(j1);
        if (j2 == null) {
            return false;
        }

        synchronized (activeJobs) {
            activeJobs.remove(j2);

            if (j2.getTask() != null) {

                j2.getTask().cancel(true);
            }
            j2.setTask(null);

        }

        return true;
    }

    /**
     * cancel download work item
     */
    public void cancelJob(DownloadJob j1) {
        DownloadJob j2 = findJob(j1);
        if (j2 == null) {// 任务还没开始
            if (j1 != null) {
                j1.markCanceled();
            }
        } else {
            // Same branching as pauseJob, except that the job goes to state 6 and gets the
            // canceled callback.
            switch (j2.getState()) {
                case 0 :
                    ;
                case 1 :
                    ;
                case 5 : {
                    j2.setState(6);
                    activeJobs.remove(j2);
                    j2.markCanceled();
                    break;
                }
                case 2 : {

                    j2.setState(6);
                    detachJob(j2);
                    runningCount--;

                    j2.markCanceled();
                    if (activeJobs.size() == 0) {
                        j2.notifyAllFinished();
                        clearFinished();
                    }

                    break;
                }
                default :
            }
            startNext();
            notifyChanged(false, true);
        }
    }

    /**
     * Empties activeJobs from the front, cancelling the running job's task and releasing its slot.
     * No mark callbacks are raised, and only the last removed job sends the all-finished notice.
     */
    public void cancelAll() {
        DownloadJob j1;
        synchronized (activeJobs) {
            while (activeJobs.size() > 0) {
                j1 = (DownloadJob) activeJobs.remove(0);
                if (j1.getState() == 2) {

                    runningCount--;
                    if (j1.getTask() != null) {
                        j1.getTask().cancel(true);
                        j1.setTask(null);
                    }

                }

                if (activeJobs.size() == 0) {
                    j1.notifyAllFinished();
                    clearFinished();
                }
            }
        }

    }

    final void startNext() {
        // Acts only while the slot is free; when the running job ends, JobCallbackAdapter calls
        // this again.
        if (runningCount < 1) {
            DownloadJob j1 = findWaitingJob();
            if (j1 != null) {
                scheduleJob(j1);
            }
        }
    }

    private DownloadJob findWaitingJob() {
        if (activeJobs == null || activeJobs.size() == 0) {
            return null;
        }

        synchronized (activeJobs) {
            // Searches from the end because new jobs are inserted at index 0, so the first waiting
            // job found is the oldest.
            for (int i = activeJobs.size() - 1; i >= 0; i--) {
                DownloadJob j1 = (DownloadJob) activeJobs.get(i);
                if (j1.getState() == 1) {
                    return j1;
                }
            }
        }
        return null;
    }

    public void scheduleJob(DownloadJob j1) {
        // A new job, judged by app id, leaves finishedJobs, goes to the head of activeJobs and
        // gets the running callback before the space check.
        if (!activeJobs.contains(j1)) {
            LogUtil.debug("DownloadManager", " don't contains job");
            finishedJobs.remove(j1);
            activeJobs.add(0, j1);
            j1.markRunning();
        } else {
            // For a stored job, switch to the list's instance; a job that is already running is
            // left to its task.
            j1 = findJob(j1);
            if (j1 != null && j1.state == 2) {
                LogUtil.debug("DownloadManager", " job is running");
                return;// 交给task去控制
            }

        }
        // The job's size must fit in free storage before it may run or wait.
        if (StorageUtils.checkFreeSpace(context, j1.getInfo().getSize())) {
            // With the slot free the job takes it now; otherwise it waits in state 1 until
            // startNext picks it.
            if (runningCount < 1) {
                runningCount++;
                runJob(j1);
            } else {

                j1.setState(1);
            }
        } else {
            // Without enough space the job fails at once: it moves to finishedJobs, its failed
            // callback fires and the next waiting job is tried.
            j1.setState(5);
            
            finishedJobs.add(j1);
            detachJob(j1);
            j1.markFailed();
            startNext();
        }

    }

    /**
     * Marks the job running and ready, then starts a DownloadTask with an empty parameter array;
     * the task is attached to the job only after execute returns.
     */
    private void runJob(DownloadJob j1) {
        LogUtil.debug("DownloadManager", " job is running");
        j1.setState(2);
        j1.markReady();
        notifyChanged(false, true);
        DownloadTask task = new DownloadTask(j1, context);
        task.setListener(callback);
        task.execute(new ParamMap[0]);
        j1.setTask(task);
    }

    private DownloadJob findJob(DownloadJob j1) {
        for (Iterator i = activeJobs.iterator(); i.hasNext();) {
            DownloadJob j2 = (DownloadJob) i.next();
            // Matches by DownloadJob.equals, which compares app ids.
            if (j2.equals(j1)) {
                return j2;
            }
        }
        return null;
    }

    protected void notifyChanged(boolean defaultChanged,
                    boolean serviceChanged) {
        if (listener != null) {
            listener.onStateChanged(defaultChanged, serviceChanged);
        }
    }

    /**
     * Counts jobs in the given state; states 4 and 5 are counted among the finished jobs.
     */
    public int countByStatus(int state) {

        if (state == 4) {// 下载完成的
            int i = 0;
            for (DownloadJob job : (ArrayList<DownloadJob>) finishedJobs) {
                i = (job.getState() == state) ? ++i : i;
            }
            return i;
        }

        if (state == 5) {

            int i = 0;
            for (DownloadJob job : (ArrayList<DownloadJob>) finishedJobs) {
                // Paused jobs (state 3) found in finishedJobs are counted together with failed
                // ones.
                i = ((job.getState() == state) || job.getState() == 3)
                                ? ++i : i;
            }
            return i;
        }

        // else
        int i = 0;
        // Any other state is counted among the active jobs.
        for (DownloadJob job : (ArrayList<DownloadJob>) activeJobs) {
            i = (job.getState() == state) ? ++i : i;
        }
        return i;
    }

    public void clearFinished() {
        if (finishedJobs != null) {
            finishedJobs.clear();
        }
    }

    public int getTotalCount() {
        int i = 0;
        if (finishedJobs != null) {
            i = finishedJobs.size();
        }
        i += activeJobs != null ? activeJobs.size() : 0;
        return i;
    }

    /**
     * Counts every active job, including the one holding the running slot.
     */
    public int getWaitingCount() {
        int i = 0;

        i += activeJobs != null ? activeJobs.size() : 0;
        return i;
    }

    public int getFinishedCount() {
        int i = 0;
        if (finishedJobs != null) {
            for (DownloadJob j1 : (ArrayList<DownloadJob>) finishedJobs) {
                // Only completed jobs (state 4) count; failed jobs in the same list are skipped.
                i += j1.getState() == 4 ? 1 : 0;
            }
        }

        return i;
    }

    /**
     * Linear search of the active jobs by app id; finished jobs are not searched, and an empty
     * list gives null.
     */
    public DownloadInfo getInfoById(int id) {
        if (activeJobs == null || activeJobs.size() == 0) {
            return null;
        }

        for (DownloadJob j1 : (ArrayList<DownloadJob>) activeJobs) {
            if (j1.getInfo().getAppId() == id) {
                return j1.getInfo();
            }
        }
        return null;
    }
}
