/*
 * Retries the attend-all request by running a new task for the same owner.
 */
package com.sina.hongweibo.view;

/**
 * {@code Runnable} that re-execute {@code AttendAllTask}.
 */
class AttendAllRetryRunnable implements Runnable {
    
    final AttendAllTask task;
    
    AttendAllRetryRunnable(AttendAllTask t) {
        task = t;
    }
    
    @Override
    public void run() {
        // A new AsyncTask is created because one instance can only be executed once.
        new AttendAllTask(task.owner)
                .execute(task.owner.contacts);
    }
}
