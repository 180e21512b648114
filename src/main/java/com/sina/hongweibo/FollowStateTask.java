/*
 * Calls the facade's addToBlacklist with the shown user's uid in doInBackground. On a true reply
 * it sets the user's hidden flag and re-applies the user to the owning UserInfoActivity2.
 * onPreExecute shows the owner's retry prompt first. The background step turns a caught network or
 * server exception into a false result and keeps the exception in error. onResult passes that
 * exception to the owner's error handler, falling back to the add_attention_failed toast when
 * nothing was thrown.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.util.StatusMapper;
import com.sina.hongweibo.util.ToastHelper;

class FollowStateTask extends AsyncTask
{

    FollowStateTask(UserInfoActivity2 userinfoactivity2)
    {
        super();
        owner = userinfoactivity2;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return checkFollowState((Void[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onResult((Boolean)obj);
    }

    protected Boolean checkFollowState(Void avoid[])
    {
        Boolean boolean1 = Boolean.valueOf(false);
        Boolean boolean2;
        try
        {
            boolean2 = BusinessFacade.getInstance(owner.getApplication()).addToBlacklist(owner.getApplication(), owner.accountInfo, owner.user.uid);
        }
        catch(NetworkException2 networkexception2)
        {
            error = networkexception2;
            boolean2 = boolean1;
            return boolean2;
        }
        catch(NetworkException networkexception)
        {
            error = networkexception;
            boolean2 = boolean1;
            return boolean2;
        }
        catch(ServerException serverexception)
        {
            error = serverexception;
            boolean2 = boolean1;
            return boolean2;
        }
        return boolean2;
    }

    @Override
    protected void onCancelled()
    {
        // Covers cancellation, after which onPostExecute and onResult do not run.
        owner.cancelToast();
    }

    protected void onResult(Boolean boolean1)
    {
        owner.cancelToast();
        // A null reply counts as failure just like false, and a caught exception takes precedence
        // over the generic toast.
        if(boolean1 != null && boolean1.booleanValue())
        {
            StatusMapper.setHiddenFlag(owner.user);
            owner.applyUserState(owner.user);
        } else
        if(error != null)
            owner.handleError(error, owner);
        else
            ToastHelper.showToast(owner, R.string.add_attention_failed, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onPreExecute()
    {
        owner.showRetryPrompt();
    }

    Throwable error;
    final UserInfoActivity2 owner;
}
