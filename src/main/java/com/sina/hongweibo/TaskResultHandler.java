/*
 * Handler that passes TaskRunner results to EditActivity's topicHelper when a message with
 * TaskRunner.messageWhat arrives. msg.obj must be the three-slot array that RequestTask builds,
 * holding data, key and type.
 */
package com.sina.hongweibo;

import android.os.Handler;
import android.os.Message;

/**
 * TaskResultHandler处理Taskrunner返回的结果
 */
class TaskResultHandler extends Handler {

    final EditActivity activity;
    final TaskRunner owner;

    TaskResultHandler(TaskRunner outer, EditActivity activity) {

        this.activity = activity;
        this.owner = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == TaskRunner.messageWhat) {
            Object[] result = (Object[]) msg.obj;
            // A null array is ignored, as are messages with other codes.
            if (result != null) {
                String key = (String) result[1];
                Object[] data = (Object[]) result[0];
                activity.topicHelper.handleResults((Integer) result[2], data, key);
            }
        }
    }
}
