/*
 * Loads a single mblog in the background and opens it in DetailWeiboActivity. onPreExecute blocks
 * refresh on the group's current tab and shows loading. fetchWeibo passes params[0] as mid to
 * fetchMblog. onWeiboLoaded re-enables refresh, cancels any loading toast and starts the detail
 * screen with the first mblog and the current config.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.io.Serializable;

class WeiboOpenTask extends AsyncTask {
    final MessageGroup activity;
    
    WeiboOpenTask(MessageGroup activity)
    {
        this.activity = activity;
    }
    
    @Override
    protected Object doInBackground(Object[] params) {
        // The cast requires execute to receive a String array; only its first element is used.
        return fetchWeibo((String[])params);
    }
    
    @Override
    protected void onPostExecute(Object result) {
        onWeiboLoaded((Timeline) result);
    }
    
    protected Timeline fetchWeibo(String... params)
    {
        Timeline timeline = null;
        String mid = params[0];
        try
        {
            ContactsSession factory = NetEngineFactory.getInstance();

            timeline = factory.fetchMblog(AppConfig.currentConfig, mid, MainTabActivity.screenDpi, null);
        }
        catch (NetworkException e)
        {
            // Failures are reported to the group and logged. timeline stays null, so no activity
            // is opened.
            activity.handleError(e, activity.getApplicationContext());
            AppUtils.logError(e);
        }
        catch (NetworkException2 e)
        {
            activity.handleError(e, activity.getApplicationContext());
            AppUtils.logError(e);
        }
        catch (ServerException e)
        {
        	activity.handleError(e, activity.getApplicationContext());
        	AppUtils.logError(e);
        }
        
        return timeline;
    }
    
    @Override
    protected void onCancelled()
    {
        // Cancellation only restores the refresh flag.
        activity.tabCanRefresh[activity.currentTab] = true;
    }
    
    protected void onWeiboLoaded(Timeline timeline) 
    {
        activity.tabCanRefresh[activity.currentTab] = true;
        if (activity.loadingToast != null)
        {
            activity.loadingToast.cancel();
        }
        
        // An empty timeline opens nothing, just like a null one.
        if (timeline != null && timeline.mblogs.size() > 0)
        {
            Intent intent = new Intent(activity, DetailWeiboActivity.class);
            intent.putExtra("KEY_MBLOG", (Serializable) timeline.mblogs.get(0));
            intent.putExtra("KEY_MUSR", AppConfig.currentConfig);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onPreExecute()
    {
        activity.tabCanRefresh[activity.currentTab] = false;
        activity.showLoading();
    }
}
