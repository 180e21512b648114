/*
 * Calls setPageFollowing for the activity's page on a background thread, passing forceRefresh and
 * the string "page". Network and server exceptions are logged, and the result is then null rather
 * than false. No onPostExecute is defined, so the result never reaches the activity.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

class PageFetchTask extends AsyncTask<String, Void, Boolean> {

    final PageActivity activity;

    /**
     * Passed unchanged as the third argument of setPageFollowing.
     */
    boolean forceRefresh;

    public PageFetchTask(PageActivity host, boolean force) {
        activity = host;
        forceRefresh = force;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return loadPage(params);
    }

    protected Boolean loadPage(String... params) {
        Boolean result = null;
        try {
            result = NetEngineFactory.getInstance().setPageFollowing(AppState.currentConfig,
                    activity.pageData.getPageId(), forceRefresh, "page");
        } catch (NetworkException e) {
            AppUtils.logException(e);
        } catch (ServerException e) {
            AppUtils.logException(e);
        } catch (NetworkException2 e) {
            AppUtils.logException(e);
        }
        return result;
    }
}
