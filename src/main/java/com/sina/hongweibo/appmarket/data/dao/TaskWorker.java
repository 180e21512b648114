/*
 * Callable run by the shared executor: it lowers its thread to background priority, then calls the
 * owner's doInBackground with the parameters that execute stored.
 */
package com.sina.hongweibo.appmarket.data.dao;

import android.os.Process;

class TaskWorker extends BaseTaskCallable {
    final BackgroundTask owner;

    TaskWorker(BackgroundTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Object call() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return owner.doInBackground(super.params);
    }
}
