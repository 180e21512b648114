/*
 * Base for loading one data object off the UI thread and then refreshing a list adapter. load
 * starts a LoaderTask, which calls the subclass's loadData in the background and afterwards calls
 * setData and refreshView on this loader. The shared idle flag is cleared by the task before it
 * runs and set again when it ends, so a second load cannot overlap a running one.
 */
package com.sina.hongweibo.util;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sina.hongweibo.BaseActivity;

import java.util.concurrent.RejectedExecutionException;

public abstract class BaseLoader {

    protected Object data;
    protected BaseActivity activity;
    /**
     * Written by LoaderTask on the UI thread: false while a task runs, true once it finishes or is
     * cancelled.
     */
    protected boolean idle = true;
    private BaseAdapter adapter;
    private ListView listView;
    private LoaderTask task;

    public BaseLoader(BaseActivity activity, Object data, ListView listView, BaseAdapter adapter) {
        this.activity = activity;
        this.data = data;
        this.listView = listView;
        this.adapter = adapter;
    }

    protected void onBeforeLoad() {
    }

    public void load() {
        startLoad();
    }

    protected void refreshView() {
        adapter.notifyDataSetChanged();
    }

    protected void setData(Object data) {
        this.data = data;
    }

    /**
     * onBeforeLoad runs before the task exists, so subclasses can prepare state that loadData will
     * read.
     */
    private void startLoad() {
        if (!idle)
            return;

        onBeforeLoad();

        task = new LoaderTask(this);

        try {
            task.execute();
        } catch (RejectedExecutionException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Returns true only when a running, not yet cancelled task was interrupted; idle is reset at
     * once rather than waiting for onCancelled.
     */
    public boolean cancelLoad() {
        if (!idle && task != null && !task.isCancelled()) {
            task.cancel(true);
            idle = true;
            return true;
        } else {
            return false;
        }
    }

    public Object getData() {
        return this.data;
    }

    public abstract Object loadData();
}
