/*
 * Logs in saved accounts in the background on behalf of a BatchTaskLauncher. onPreExecute clears
 * owner.enabled, and syncUsers runs on the worker thread and saves each account that logs in.
 * onPostExecute or onCancelled sets enabled back, and a false result also sets owner.retry.
 */
package com.sina.hongweibo.business;

import android.os.AsyncTask;

import com.sina.hongweibo.AccountUtils;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.util.AppUtils;

/**
 * 同步未同步的微博用户
 * 
 */
public class UserSyncTask extends AsyncTask<String, Object, Object>
{
    final BatchTaskLauncher owner;

    public UserSyncTask(BatchTaskLauncher launcher)
    {
        super();
        owner = launcher;
    }

    @Override
    protected Object doInBackground(String... params)
    {
        return syncUsers(params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        // The cast holds because syncUsers returns a Boolean on every path.
        handleResult((Boolean) result);
    }

    /**
     * Returns false for a null or empty item list or on any network or server failure, and true
     * otherwise, even when no login succeeded.
     */
    protected Boolean syncUsers(String... params)
    {
        try
        {
            if (owner.items == null || owner.items.size() == 0) return false;

            AccountInfo account = null;
            for (int i = 0; i < owner.items.size(); i++)
            {
                // Entries with both username and password log in; username-only and password-only
                // entries are skipped, and an entry with neither ends the loop early.
                if (owner.items.get(i).username != null && owner.items.get(i).password != null)
                {
                    account = BusinessFacade.getInstance(owner.context).login(owner.context, owner.items.get(i).username,
                            owner.items.get(i).password, null); //密码登陆
                } else if (owner.items.get(i).username != null)
                    continue;
                else if (owner.items.get(i).username == null && owner.items.get(i).password == null) break;
                else continue;

                // The update runs only when login returned a token and uid; the stored copy loses
                // its password, so a later run skips it as username-only.
                if (account != null && account.token != null && account.uid != null)
                {
                    //更新userlist
                    AccountInfo acctInfo = AccountUtils.findAccount(owner.items, owner.items.get(i).username);
                    if (acctInfo == null)
                    {
                        acctInfo = new AccountInfo();
                        acctInfo.username = owner.items.get(i).username;
                    }
                    acctInfo.password = null;
                    acctInfo.nick = account.nick;
                    acctInfo.token = account.token;
                    acctInfo.uid = account.uid;
                    // The updated account is moved to the front of owner.items, and the whole list
                    // is saved after each successful login.
                    AccountUtils.putAccountFirst(owner.items, acctInfo);
                    AccountUtils.saveAccounts(owner.context, owner.items);
                }
            }
            return true;
        } catch (NetworkException2 e)
        {
            AppUtils.logError(e);
            return false;
        } catch (NetworkException e)
        {
            AppUtils.logError(e);
            return false;
        } catch (ServerException e)
        {
            AppUtils.logError(e);
            return false;
        }
    }

    @Override
    protected void onCancelled()
    {
        owner.enabled = true;
    }

    protected void handleResult(Boolean result)
    {
        owner.enabled = true;
        if (!result) owner.retry = true;
    }

    @Override
    protected void onPreExecute()
    {
        owner.enabled = false;
    }
}
