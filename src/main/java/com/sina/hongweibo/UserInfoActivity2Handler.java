/*
 * Restarts the owner's UserInfoLoadTask3 on message 0 and ignores other messages. A task that is
 * not already cancelled is cancelled with interruption, then a fresh task replaces it and is
 * executed.
 */
package com.sina.hongweibo;

import android.os.Handler;
import android.os.Message;

import com.sina.hongweibo.util.AppUtils;

import java.util.concurrent.RejectedExecutionException;

class UserInfoActivity2Handler extends Handler
{

    UserInfoActivity2Handler(UserInfoActivity2 userinfoactivity2)
    {
        super();
        owner = userinfoactivity2;
    }

    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0:
            if(owner.loadInfoTask != null && !owner.loadInfoTask.isCancelled())
                owner.loadInfoTask.cancel(true);
            try
            {
                owner.loadInfoTask = new UserInfoLoadTask3(owner);
                owner.loadInfoTask.execute(new Void[0]);
            }
            catch(RejectedExecutionException rejectedexecutionexception)
            {
                AppUtils.logException(rejectedexecutionexception);
            }
            break;

        default:
            break;
        }
    }

    final UserInfoActivity2 owner;
}
