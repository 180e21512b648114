/*
 * Saves the chosen groups for the followed user. The activity's selectedNames are joined with
 * commas and sent with setUserGroups; on success the string is written into followInfo.gid and
 * stored locally through businessFacade.saveNearby. canRefresh is cleared while the task runs.
 * Once a result arrives, the activity finishes whether or not the save succeeded.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.RequestException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.util.ArrayList;

class SaveGroupsTask extends AsyncTask
{

    SaveGroupsTask(SelectGroupActivity selectgroupactivity)
    {
        activity = selectgroupactivity;
    }

    protected Boolean saveSelection(Void avoid[])
    {
        try
        {
            String s;
            // When nothing is selected, "-1" is sent, which is the value that makes
            // LoadSelectedGroupsTask fetch the user's groups again. Example: names "3", "7", "9"
            // join to "3,7,9".
            s = "-1";
            if(activity.selectedNames != null && !activity.selectedNames.isEmpty())
            {
                s = (String)activity.selectedNames.get(0);
                int i = 1;
                while(i < activity.selectedNames.size()) 
                {
                    s = (new StringBuilder(String.valueOf(s))).append(",").append((String)activity.selectedNames.get(i)).toString();
                    i++;
                }
            }
            boolean flag = NetEngineFactory.getInstance().setUserGroups(AppConfig.currentConfig, activity.followInfo.uid, s);
            // followInfo.gid and the local copy change only when the server reports success.
            if(flag)
            {
                activity.followInfo.gid = s;
                ArrayList arraylist = new ArrayList();
                arraylist.add(activity.followInfo);
                activity.businessFacade.saveNearby(AppConfig.currentConfig, activity, arraylist);
            }
            return Boolean.valueOf(flag);
        }
        catch(NetworkException networkexception)
        {
            error = networkexception;
        }
        catch(RequestException requestexception)
        {
            error = requestexception;
        }
        catch(ServerException serverexception)
        {
            error = serverexception;
        }
        return null;
    }

    protected Object doInBackground(Object aobj[])
    {
        return saveSelection((Void[])aobj);
    }

    protected void onCancelled()
    {
        activity.canRefresh = true;
        if(activity.dialogActive)
        {
            activity.dismissLoadingDialog();
            activity.dialogActive = false;
        }
    }

    protected void onPostExecute(Object obj)
    {
        activity.canRefresh = true;
        // A null result means one of the three exceptions was caught, and handleError reports it.
        // Otherwise the application is told the groups changed through
        // AppUtils.notifyGroupChanged.
        if(obj != null)
            AppUtils.notifyGroupChanged(activity.getApplication());
        else
            activity.handleError(error, activity);
        activity.finish();
        if(activity.dialogActive)
        {
            activity.dismissLoadingDialog();
            activity.dialogActive = false;
        }
    }

    protected void onPreExecute()
    {
        activity.canRefresh = false;
        if(!activity.dialogActive)
        {
            activity.dialogType = R.string.userinfo_group_message;
            activity.showLoadingDialog();
            activity.dialogActive = true;
        }
    }

    private Throwable error;
    final SelectGroupActivity activity;
}
