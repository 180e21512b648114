/*
 * Base for loading a list off the UI thread into a list shared with an adapter. load starts a
 * ListLoaderTask, which calls the subclass's loadData in the background and on finishing calls
 * setData and refreshView here. The idle flag, written by the task, keeps a second load from
 * starting while one runs, and cancelLoad interrupts the current one.
 */
package com.sina.hongweibo.util;

import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.BaseActivity;
import com.sina.hongweibo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public abstract class ListLoader {

    protected List data = new ArrayList();
    protected BaseActivity activity;
    protected boolean idle = true;
    private BaseAdapter adapter;
    private ListView listView;
    private ListLoaderTask task;

    public ListLoader(BaseActivity activity, List data, ListView listView, BaseAdapter adapter) {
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

    /**
     * A non-empty result replaces the contents of the existing list object rather than reassigning
     * the field. An empty result leaves the old items in place and shows the no-data toast, but
     * only while AppState.currentConfig is set.
     */
    void setData(List list) {
        if (!list.isEmpty()) {
            data.clear();
            data.addAll(list);
        } else {
            if (null != AppState.currentConfig) {
                showEmpty();
            }
        }
    }

    /**
     * Returns silently while a load is running; a rejected task is only logged.
     */
    private void startLoad() {
        if (!idle) {
            return;
        }
        
        onBeforeLoad();

        task = new ListLoaderTask(this);

        try {
            task.execute();
        } catch (RejectedExecutionException e) {
            AppUtils.logException(e);
        }
    }

    protected void showEmpty() {
        ToastHelper.showToast(activity, R.string.no_data_list, Toast.LENGTH_SHORT);
    }

    /**
     * True only when a running, not yet cancelled task was interrupted; idle is reset immediately.
     */
    public boolean cancelLoad() {
        if (!idle && null != task && !task.isCancelled()) {
            task.cancel(true);
            idle = true;
            return true;
        } else {
            return false;
        }
    }

    public boolean isIdle() {
        return idle;
    }
    
    public abstract Object loadData();
}
