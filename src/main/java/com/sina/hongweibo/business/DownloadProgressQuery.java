/*
 * Reports a named download's progress by reading the DownloadManager's shared task map under that
 * map's own lock.
 */
package com.sina.hongweibo.business;

class DownloadProgressQuery extends RemoteDownloadStub {
    final DownloadManager manager;
    
    DownloadProgressQuery(DownloadManager manager) {
        this.manager = manager;
    }
    
    @Override
    public int download(String taskName) {
        synchronized (manager.tasks) {
            DownloadTask task = manager.tasks.get(taskName);
            // Returns -1 when no task has that name; otherwise the progress is truncated to an
            // int.
            return null == task ? -1 : (int)task.progress;
        }
    }
}
