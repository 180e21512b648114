/*
 * Dispatches TaskMessage objects on the handler's looper thread by message code. Code 1 passes the
 * first payload element to finish, 2 passes the payload to onProgressUpdate, and 3 calls
 * onCancelled.
 */
package com.sina.hongweibo.appmarket.data.dao;

import android.os.Handler;
import android.os.Message;

class TaskHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        TaskMessage message = (TaskMessage) msg.obj;
        switch (msg.what) {
            case 1 : // result
                message.task.finish(message.params[0]);
                break;
            case 2 : // progress
                message.task.onProgressUpdate(message.params);
                break;
            case 3 : { // cancelled
                message.task.onCancelled();
                break;
            }
        }
    }
}
