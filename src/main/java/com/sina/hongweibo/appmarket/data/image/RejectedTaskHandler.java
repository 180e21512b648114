/*
 * Called when the pool and its queue are full: it drops the oldest waiting task to make room for
 * the new one.
 */
package com.sina.hongweibo.appmarket.data.image;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 拒绝任务
 * 
 */
class RejectedTaskHandler implements RejectedExecutionHandler
{
    public RejectedTaskHandler()
    {
    }

    /**
     * 
     * 说明：工作队列满了之后， 新提交任务时会进入这里。
     */
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
    {
        if (!executor.isShutdown()) 
        {
            // 这里丢弃队列中的第一个任务，新来的任务就可以加入到队列里去了。丢失的任务交给消息队列处理
            TaskFuture tf = (TaskFuture) executor.getQueue().poll();
            if (tf != null)
            {
                AsyncImageTask task = tf.task;
                // Message 2 makes TaskHandler call the dropped task's onCancelled on the handler's
                // thread; that task's future never runs.
                AsyncImageTask.handler.obtainMessage(2, new TaskMessage(task, (String[]) null)).sendToTarget();
            }
            
            Runnable runnble = r;
            // Resubmits the new task. When the pool is shut down, the new task is silently dropped
            // instead.
            executor.execute(runnble);
        }
    }
}
