/*
 * AsyncTask base that starts with a failure result (code -1, this task, no data). When the
 * background work returns, it casts the returned object to TaskResult and hands it to the
 * listener, if one is set.
 */
package com.sina.hongweibo.appmarket.task;

import android.os.AsyncTask;

public abstract class ResultTask extends AsyncTask {
    private ResultListener listener;
    protected TaskResult result = new TaskResult(-1, this, null);

    @Override
    protected void onPostExecute(Object data) {
        deliverResult((TaskResult) data);
    }

    protected void deliverResult(TaskResult result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
