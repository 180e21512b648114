/*
 * Pairs a task with its message payload; for results, the payload's first element is the result.
 */
package com.sina.hongweibo.appmarket.data.dao;

class TaskMessage {
    final BackgroundTask task;
    final Object[] params;

    TaskMessage(BackgroundTask task, Object... params) {
        this.task = task;
        this.params = params;
    }
}
