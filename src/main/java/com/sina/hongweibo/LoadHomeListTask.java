/*
 * Loads the timeline's group categories in the background and installs them as the activity's
 * dataSource. autoLoad is false while the task runs and true again once the result is applied. A
 * null result, whether from a caught failure or from the facade, falls back to
 * activity.buildDataSource().
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.ApiException;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.GroupCategories;
import com.sina.hongweibo.util.AppUtils;

class LoadHomeListTask extends AsyncTask<String, Void, GroupCategories> {
    final HomeListBaseActivity activity;

    LoadHomeListTask(HomeListBaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected GroupCategories doInBackground(String... args) {
        return fetchHomeList(args);
    }

    @Override
    protected void onPostExecute(GroupCategories value) {
        applyHomeList(value);
    }

    @Override
    protected void onPreExecute() {
        ((HomeListBaseActivity)this.activity).autoLoad = false;
        super.onPreExecute();
    }

    /**
     * The args are not read; the call always passes AppConfig.currentConfig and false.
     */
    protected GroupCategories fetchHomeList(String... args) {
        GroupCategories home = null;
        BusinessFacade facade = BusinessFacade.getInstance(this.activity);
        try {
            // Only network, API, server and null-pointer exceptions are caught and logged, giving
            // null; any other exception escapes doInBackground.
            home = facade.getTimeline(AppConfig.currentConfig, false);
        } catch (NetworkException e) {
            AppUtils.logException(e);
        } catch (ApiException e2) {
            AppUtils.logException(e2);
        } catch (ServerException e3) {
            AppUtils.logException(e3);
        } catch (NullPointerException e4) {
            AppUtils.logException(e4);
        }

        return home;
    }

    protected void applyHomeList(GroupCategories value) {
        ((HomeListBaseActivity)this.activity).autoLoad = true;
        // Either way dataSource is replaced, so the previous data is never kept.
        if (value != null) {
            this.activity.dataSource = value;
        } else {
            this.activity.dataSource = this.activity.buildDataSource();
        }
    }
}
