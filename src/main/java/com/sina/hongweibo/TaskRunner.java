/*
 * Keeps one current RequestTask per type code for an EditActivity. onIndexedText builds a new task
 * for the keyword and cancels the previous task of the same type if it has not finished. It then
 * starts the new task and records it in tasks under that type. Any exception, such as an executor
 * rejection, is only logged.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.os.Handler;

import com.sina.hongweibo.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个Runner,按类型管理多个Task
 */
final class TaskRunner {

    EditActivity activity;
    public String keyword;
    
    void onIndexedText(int taskType, String key) {
        try {
            keyword = key;
            AsyncTask<String, Integer, Object[]> task = createTask(taskType, keyword);
            AsyncTask<?, ?, ?> prevTask = (AsyncTask<?, ?, ?>) tasks.get(taskType);
            // A finished task is left alone. An unfinished one is cancelled with interruption, and
            // because a cancelled AsyncTask skips onPostExecute, its stale result is not
            // delivered.
            if (prevTask != null && prevTask.getStatus() != AsyncTask.Status.FINISHED) {
                prevTask.cancel(true);
            }
            // The task is stored only after execute returns, so a rejected start keeps the
            // previous entry in the map.
            task.execute();
            tasks.put(taskType, task);
        }
        catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    // 创建一个任务
    private AsyncTask<String, Integer, Object[]> createTask(int taskType, String param) {
        AsyncTask<String, Integer, Object[]> task = new RequestTask(this, taskType, param);
        
        return task;
    }

    public TaskRunner(EditActivity activity) {
        this.activity = activity;
        // The field has no initializer, so this check is true in every constructor call, and each
        // runner gets its own handler.
        if (handler == null) {
            handler = new TaskResultHandler(this, activity);
        }
    }

    // 按类型保存的任务
    private Map tasks;
    // 任务消息
    private Handler handler;
    // 任务消息类型
    static int messageWhat = 1;
    {
        // Instance initializers run before the constructor body, so tasks exists before any task
        // is started.
        tasks = new HashMap();
    }
}
