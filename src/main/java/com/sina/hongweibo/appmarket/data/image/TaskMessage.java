/*
 * Pairs a task with its message payload; params may be null, as in the cancellation message.
 */
package com.sina.hongweibo.appmarket.data.image;

/**
 * 任务信息
 * 
 */
class TaskMessage
{
    final AsyncImageTask task;
    final Object[] params;

    TaskMessage(AsyncImageTask task, Object... params)
    {
        this.task = task;
        this.params = params;
    }
}
