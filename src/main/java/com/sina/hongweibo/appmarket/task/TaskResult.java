/*
 * Result of a ResultTask: a status code, the task that produced it and an optional payload.
 */
package com.sina.hongweibo.appmarket.task;

public class TaskResult {
    public int code;
    public ResultTask task;
    public Object data;

    public TaskResult() {
    }

    public TaskResult(int code, ResultTask task, Object data) {
        this.code = code;
        this.task = task;
        this.data = data;
    }
}
