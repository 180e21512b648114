/*
 * Loads a page's group list off the main thread and hands it to the page detail activity.
 * onPreExecute clears the activity's canLoad flag and shows loading. onPostExecute and onCancelled
 * both set the flag back and hide loading, so canLoad is false only while a load is running.
 * Network and server failures are kept in error and passed to the activity's error handling when
 * no list arrives.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.GroupList;
import com.sina.hongweibo.net.NetEngineFactory;

class PageDetailLoadTask extends AsyncTask<Void, Void, GroupList> {

    /**
     * Written by loadDetail on the background thread and read by showDetail on the main thread. It
     * stays null when no request was made.
     */
    Throwable error;
    final PageDetailActivity activity;

    PageDetailLoadTask(PageDetailActivity host) {
        activity = host;
    }

    @Override
    protected GroupList doInBackground(Void... params) {
        return loadDetail(params);
    }

    @Override
    protected void onCancelled() {
        activity.canLoad = true;
        activity.hideLoading();
    }

    @Override
    protected void onPreExecute() {
        activity.canLoad = false;
        activity.showLoading();
    }

    @Override
    protected void onPostExecute(final GroupList result) {
        showDetail(result);
    }

    protected GroupList loadDetail(Void... params) {
        GroupList detail = null;
        try {
            // If currentPage or pageId is null, no request is sent and detail stays null, so
            // showDetail reports an error with a null error.
            if (activity.currentPage != null && activity.pageId != null) {
                detail =
                        NetEngineFactory.getInstance().fetchGroupList(activity.currentPage, activity.pageId,
                                activity.cardId, activity.extParam);
            }
        } catch (NetworkException2 ex) {
            error = ex;
        } catch (NetworkException ex) {
            error = ex;
        } catch (ServerException ex) {
            error = ex;
        }
        return detail;
    }

    protected void showDetail(final GroupList result) {
        activity.canLoad = true;
        activity.hideLoading();
        if (result == null) {
            activity.handleError(error, activity.getApplication());
        } else {
            activity.pageInfo = result;
            activity.renderSections();
        }
    }
}
