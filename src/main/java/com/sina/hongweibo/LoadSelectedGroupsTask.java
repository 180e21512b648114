/*
 * Loads every group of the account and marks the ones the followed user belongs to, for the
 * activity to render as a checklist. If followInfo.gid holds the placeholder "-1", the user's
 * groups are fetched first, and the gid of the first result replaces the placeholder. canLoad is
 * cleared while the task runs and is set again on completion or cancellation. The loading dialog
 * is shown and dismissed through the shared dialogActive flag.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.RequestException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.Group;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LoadSelectedGroupsTask extends AsyncTask
{

    LoadSelectedGroupsTask(SelectGroupActivity selectgroupactivity)
    {
        activity = selectgroupactivity;
    }

    protected List loadSelectedGroups(Void avoid[])
    {
        List list;
        List list1;
        try
        {
            // If that lookup returns no groups, gid stays "-1".
            if(activity.followInfo.gid.equals("-1"))
            {
                list1 = AppUtils.loadUserGroups(activity.account, activity, activity.followInfo.uid);
                if(!list1.isEmpty())
                {
                    UserEntry userentry = (UserEntry)list1.get(0);
                    activity.followInfo.gid = userentry.gid;
                }
            }
            list = activity.businessFacade.getForum(activity.account, false, false).groupList.groups;
            list1 = new ArrayList();
            for(Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                Group group = (Group)iterator.next();
                // gid may hold several ids joined by commas, so membership is tested on
                // whole comma-delimited ids.
                if(("," + activity.followInfo.gid + ",").contains("," + group.groupId + ","))
                    list1.add(new GroupEntry(activity, group, true));
                else
                    list1.add(new GroupEntry(activity, group, false));
            }

            return list1;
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
        return loadSelectedGroups((Void[])aobj);
    }

    protected void onCancelled()
    {
        activity.canLoad = true;
        if(activity.dialogActive)
        {
            activity.dismissLoadingDialog();
            activity.dialogActive = false;
        }
    }

    /**
     * A null result means one of the three exceptions was caught. The activity is then finished,
     * and the stored error goes to handleError. The dialog is still dismissed after that.
     */
    protected void onPostExecute(Object obj)
    {
        activity.canLoad = true;
        if(obj != null)
            activity.renderItems((List)obj);
        else
        {
            activity.finish();
            activity.handleError(error, activity);
        }
        if(activity.dialogActive)
        {
            activity.dismissLoadingDialog();
            activity.dialogActive = false;
        }
    }

    protected void onPreExecute()
    {
        activity.canLoad = false;
        if(!activity.dialogActive)
        {
            activity.dialogType = R.string.editgroup_geting_message;
            activity.showLoadingDialog();
            activity.dialogActive = true;
        }
    }

    private Throwable error;
    final SelectGroupActivity activity;
}
