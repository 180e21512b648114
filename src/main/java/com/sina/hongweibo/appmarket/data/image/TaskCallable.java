/*
 * The work body that a task's future runs. On the pool thread it lowers the priority to background
 * and returns doInBackground's result for the parameters that execute stored.
 */
package com.sina.hongweibo.appmarket.data.image;

import android.os.Process;

/**
 * 任务Callable
 *
 */
class TaskCallable extends WorkerTask
{
    final AsyncImageTask owner;

    TaskCallable(AsyncImageTask owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public Object call()
    {
        // 设置线程优先级
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Object result = owner.doInBackground(params);
        return result;
    }
}
