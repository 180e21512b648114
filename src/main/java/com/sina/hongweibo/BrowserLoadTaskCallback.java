/*
 * Passes LocationCollector callbacks on to BrowserLoadTask: when a location lookup finishes, it
 * sets located under the task's lock and notifies the background thread that waits there.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.util.StatusListener;

class BrowserLoadTaskCallback implements StatusListener {
    final BrowserLoadTask task;

    BrowserLoadTaskCallback(BrowserLoadTask task) {
        this.task = task;
    }

    @Override
    public void onLocationStart() {
    }

    @Override
    public void onLocationFinished() {
        // Writing located inside the same monitor makes the change visible to the waiting thread.
        synchronized (task.lock) {
            task.located = true;
            task.lock.notify();
        }
    }

}
