/*
 * Runs a BaseLoader's loadData on a background thread and reports back on the UI thread. It clears
 * the loader's idle flag before starting and sets it again on completion or cancellation. A
 * non-null result goes to setData; a null one, together with any caught network, server or data
 * exception, goes to the activity's handleError.
 */
package com.sina.hongweibo.util;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.DataException;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;

class LoaderTask extends AsyncTask<Void, Void, Object> {

    private Throwable e;
    final BaseLoader loader;

    LoaderTask(BaseLoader loader) {
        this.loader = loader;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return loadData(params);
    }

    /**
     * Only the four listed exception types are captured into e; each one leaves the result null.
     */
    protected Object loadData(Void... params) {
        Object data = null;
        try {
            data = loader.loadData();
        } catch (NetworkException2 e) {
            this.e = e;
        } catch (NetworkException e) {
            this.e = e;
        } catch (ServerException e) {
            this.e = e;
        } catch (DataException e) {
            this.e = e;
        }
        return data;
    }

    /**
     * A null result with no captured exception passes a null error to handleError. refreshView
     * runs on both paths.
     */
    @Override
    protected void onPostExecute(Object result) {
        loader.idle = true;
        if (null != result) {
            loader.setData(result);
        } else {
            loader.activity.handleError(e, loader.activity);
        }
        loader.refreshView();
    }

    @Override
    protected void onPreExecute() {
        loader.idle = false;
    }

    @Override
    protected void onCancelled() {
        loader.idle = true;
        loader.refreshView();
    }
}
