package com.sina.hongweibo.appmarket.data.dao;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Future of one BackgroundTask: once the work is done, hands its result (what 1) or its
 * cancellation (what 3) to the task's handler.
 */
class TaskFuture extends FutureTask {
    final BackgroundTask task;

    @SuppressWarnings("unchecked")
    TaskFuture(BackgroundTask task, BaseTaskCallable worker) {
        super(worker);
        this.task = task;
    }

    @Override
    protected void done() {
        Object result = null;
        try {
            result = get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            BackgroundTask.handler.obtainMessage(3, new TaskMessage(task, (Object[]) null)).sendToTarget();
            return;
        }
        BackgroundTask.handler.obtainMessage(1, new TaskMessage(task, result)).sendToTarget();
    }
}
