/*
 * Routes task messages on the handler's thread. What 1 finishes the task with the first parameter
 * as its result, and 2 reports a cancellation; other codes are ignored.
 */
package com.sina.hongweibo.appmarket.data.image;

import android.os.Handler;
import android.os.Message;

/**
 * 任务Handler
 * 
 */
class TaskHandler extends Handler
{
    @Override
    public void handleMessage(Message msg)
    {
        TaskMessage result = (TaskMessage) msg.obj;
        switch (msg.what) {
            case 1:
                // Message 1 must carry the result as params[0].
                result.task.finish(result.params[0]);
                break;
            case 2:
                result.task.onCancelled();
                break;
            default:
            	break;
        }
    }
}
