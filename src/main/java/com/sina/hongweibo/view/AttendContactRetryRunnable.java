package com.sina.hongweibo.view;

/**
 * {@code Runnable} used to retry operate on owner.
 */
class AttendContactRetryRunnable implements Runnable {
    
    final AttendContactTask task;
    
    AttendContactRetryRunnable(AttendContactTask t) {
        task = t;
    }
    
    @Override
    public void run() {
        // A new task is needed because an AsyncTask runs only once.
        new AttendContactTask(task.owner)
                .execute(task.mode, task.contact);
    }
}
