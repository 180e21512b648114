/*
 * Loads one post by id behind a progress dialog and hands it to the activity. fetchDetail requests
 * a timeline for the id given to execute. showDetail closes the dialog, then binds the first post,
 * or finishes the activity when nothing came back.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

class LoadWeiboTask extends AsyncTask<String, Integer, Timeline> {

    final DetailWeiboActivity activity;

    LoadWeiboTask(DetailWeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Timeline doInBackground(String... x) {
        return fetchDetail((String) x[0]);
    }

    @Override
    protected void onCancelled() {}

    @Override
    protected void onPostExecute(Timeline tl) {
        showDetail(tl);
    }

    @Override
    protected void onPreExecute() {
        // A new dialog is created on every run and replaces any earlier one in commentLoader.
        activity.commentLoader = AppUtils.createProgressDialog(R.string.mblog_comment_more_loading, activity);
        activity.commentLoader.show();
    }

    protected Timeline fetchDetail(String blogId) {
        Timeline detail = null;
        try {
            detail = NetEngineFactory.getInstance().fetchMblog(AppConfig.currentConfig,
                        blogId, MainTabActivity.screenDpi, activity.extParam);
        } catch (NetworkException e) {
            // The error is reported and logged on the worker thread. null is then returned, so
            // showDetail finishes the activity.
            activity.handleError(e, activity.getApplicationContext());
            AppUtils.logException(e);
        } catch (NetworkException2 e) {
            activity.handleError(e, activity.getApplicationContext());
            AppUtils.logException(e);
        } catch (ServerException e) {
            activity.handleError(e, activity.getApplicationContext());
            AppUtils.logException(e);
        }
        return detail;
    }

    protected void showDetail(Timeline tl) {
        if (activity.commentLoader != null) {
            activity.commentLoader.cancel();
        }
        // A null timeline and an empty one both close the screen; otherwise only the first post is
        // used.
        if (tl == null || tl.mblogs.size() <= 0) {
            activity.finish();
        } else {
            activity.mblog = (Mblog) tl.mblogs.get(0);
            activity.bindMblogData();
        }
    }

}
