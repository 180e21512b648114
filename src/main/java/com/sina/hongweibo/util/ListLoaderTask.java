/*
 * Runs a ListLoader's loadData on a background thread and reports back on the UI thread. It marks
 * the loader busy before running, stores a thrown network, server or data exception, and then
 * passes a non-null list to setData or the stored exception to the activity's handleError,
 * refreshing the view in both cases.
 */
package com.sina.hongweibo.util;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.DataException;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;

import java.util.List;

class ListLoaderTask extends AsyncTask<Void, Void, List> {

    final ListLoader loader;
    private Throwable e;
    
    ListLoaderTask(final ListLoader loader) {
        this.loader = loader;
    }
    
    @Override
    protected List doInBackground(Void... params) {
        return loadData(params);
    }
    
    /**
     * The four listed exception types are kept in e and turn into a null result; other runtime
     * exceptions are not caught here.
     */
    @SuppressWarnings("unchecked")
    protected List loadData(Void... params) {
        List data = null;
        try {
            data = (List) loader.loadData();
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
     * A null result goes to handleError; if loadData returned null without throwing, the error
     * handed over is null.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(List result) {
        loader.idle = true;
        if (result != null) {
            loader.setData(result);
        } else {
            loader.activity.handleError(e, loader.activity);
        }
        loader.refreshView();
    }

    /**
     * Runs on the thread that called execute, before the background work starts.
     */
    @Override
    protected void onPreExecute() {
        loader.idle = false;
    }

    @Override
    protected void onCancelled() {
        loader.idle = true;
        if (loader.data.isEmpty()) {
        }
        loader.refreshView();
    }
}
