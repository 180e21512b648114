/*
 * Sends an AddGroupCommand for the given name through the activity's businessFacade on a
 * background thread and turns the returned groups into GroupEntry rows, with a loading dialog
 * shown around the work. The group whose title equals the name comes back selected. Every other
 * group keeps the selection it had in the activity's current items, so adding a group keeps the
 * choices already made. On success the activity renders the rows; on a network, request or server
 * error the stored exception goes to handleError.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.RequestException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.group.AddGroupCommand;
import com.sina.hongweibo.model.Group;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LoadGroupsTask extends AsyncTask
{

    protected List loadGroups(Void avoid[])
    {
        List list;
        List list2;
        try
        {
            list2 = activity.businessFacade.convertGroup(new AddGroupCommand(activity.getApplication(), groupName)).groups;
        }
        catch(NetworkException networkexception)
        {
            error = networkexception;
            return null;
        }
        catch(RequestException requestexception)
        {
            error = requestexception;
            return null;
        }
        catch(ServerException serverexception)
        {
            error = serverexception;
            return null;
        }
        // Example: items hold A selected and B unselected, and the name is C. A reply of A, B, C
        // gives A selected, B unselected and C selected. A group not found in items starts
        // unselected.
        list = new ArrayList();
        for(Iterator iterator = list2.iterator(); iterator.hasNext();)
        {
            Group group = (Group)iterator.next();
            boolean selected = false;
            if(groupName.equals(group.title))
            {
                selected = true;
            } else
            {
                // 沿用已有列表中同一分组的选中状态
                Iterator iterator1 = activity.items.iterator();
                while(iterator1.hasNext())
                {
                    GroupEntry groupentry = (GroupEntry)iterator1.next();
                    if(groupentry.group.groupId.equals(group.groupId))
                    {
                        selected = groupentry.selected;
                        break;
                    }
                }
            }
            list.add(new GroupEntry(activity, group, selected));
        }

        return list;
    }

    protected Object doInBackground(Object aobj[])
    {
        return loadGroups((Void[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        if(obj != null)
        {
            activity.renderItems((List)obj);
        } else
        {
            Throwable throwable = error;
            if(throwable != null)
                activity.handleError(error, activity);
        }
        // dialogActive is shared with the other select-group tasks, so the loading dialog is shown
        // once and dismissed once.
        if(activity.dialogActive)
        {
            activity.dismissLoadingDialog();
            activity.dialogActive = false;
        }
    }

    protected void onPreExecute()
    {
        if(!activity.dialogActive)
        {
            activity.dialogType = R.string.editgroup_add_hint;
            activity.showLoadingDialog();
            activity.dialogActive = true;
        }
    }

    private Throwable error;
    private String groupName;
    final SelectGroupActivity activity;

    public LoadGroupsTask(SelectGroupActivity selectgroupactivity, String s)
    {
        activity = selectgroupactivity;
        groupName = s;
    }
}
