/*
 * Handles a dialog button click by halting and flushing the manager's send service, then starting
 * a new AccountManagerLoginTask with the username, password, uid and token of the account at the
 * stored index of the manager's account list.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.util.AppUtils;

import java.util.concurrent.RejectedExecutionException;

class AccountRemoveListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // Both service calls run before the login task is built, so a RemoteException from
            // either means no login task is created, and the exception is only logged.
            manager.sendService.stopAll();
            manager.sendService.flush();
            AccountInfo accountinfo = (AccountInfo)manager.accounts.get(index);
            manager.loginTask = new AccountManagerLoginTask(manager);
            manager.loginTask.execute(new String[] {
                accountinfo.username, accountinfo.password, accountinfo.uid, accountinfo.token
            });
        }
        catch(RejectedExecutionException rejectedexecutionexception)
        {
            AppUtils.logException(rejectedexecutionexception);
        }
        catch(RemoteException remoteexception)
        {
            AppUtils.logException(remoteexception);
        }
    }

    final int index;
    final AccountManager manager;

    AccountRemoveListener(AccountManager accountmanager, int i)
    {
        manager = accountmanager;
        index = i;
    }
}
