/*
 * Callback that ResultTask invokes with the TaskResult of a finished task.
 */
package com.sina.hongweibo.appmarket.task;

public interface ResultListener {
    void onResult(TaskResult result);
}
