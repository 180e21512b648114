/*
 * Runs each task's doInBackground on one shared worker thread and reports progress and results
 * through one shared handler. execute moves a task from PENDING to RUNNING, calls onPreExecute on
 * the caller's thread, then submits the future. publishProgress posts a message with code 2, and
 * finish hands the result to onPostExecute and marks the task FINISHED. Tasks from all instances
 * run one at a time, in the order they were submitted.
 */
package com.sina.hongweibo.appmarket.data.dao;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BackgroundTask<Params, Progress, Result> {
    private static final BlockingQueue workQueue = new LinkedBlockingQueue();
    private static final ThreadFactory threadFactory = new NamedThreadFactory();

    /**
     * One core and one maximum thread over an unbounded queue, so extra tasks wait in workQueue
     * instead of starting new threads.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0,
            TimeUnit.SECONDS, workQueue, threadFactory);
    static final TaskHandler handler = new TaskHandler();

    /**
     * Set by cancel and read by finish.
     */
    private boolean cancelled = false;

    private volatile TaskStatus status = TaskStatus.PENDING;

    private final BaseTaskCallable worker = new TaskWorker(this);

    private final FutureTask future = new TaskFuture(this, worker);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        // A future still in the queue is removed and never runs, so onCancelled is called here
        // directly. Otherwise FutureTask.cancel decides, and it returns false if the work has
        // already completed.
        cancelled = true;
        if (workQueue.remove(future)) {
            onCancelled();
            return true;
        }
        return future.cancel(mayInterruptIfRunning);
    }

    public final BackgroundTask execute(Params... params) {
        // A task runs only once: any status other than PENDING throws.
        if (status != TaskStatus.PENDING) {
            switch (status) {
                case RUNNING :
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED :
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }

        status = TaskStatus.RUNNING;

        onPreExecute();

        // The parameters are stored before submission so the worker reads them when call runs.
        worker.params = params;
        executor.execute(future);

        return this;
    }

    protected final void publishProgress(Progress... values) {
        handler.obtainMessage(2, new TaskMessage(this, values)).sendToTarget();
    }

    void finish(Object result) {
        // A cancelled task gets null instead of its result.
        if (isCancelled()) {
            onPostExecute(null);
        } else {
            onPostExecute((Result) result);
        }
        status = TaskStatus.FINISHED;
    }

    protected abstract Result doInBackground(Params... params);
}
