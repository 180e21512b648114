/*
 * Runs the facade's addFanUser call in doInBackground for the user shown by the owning
 * UserInfoActivity2, then applies the outcome on the main thread. onPreExecute shows the owner's
 * retry prompt first. addToBlacklist makes the call and keeps any caught network or server
 * exception in error. onResult reads that field to choose between updating the user, passing the
 * exception to the owner, or a generic failure toast. AsyncTask runs onPostExecute after
 * doInBackground, so error is set before onResult reads it.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.StatusMapper;
import com.sina.hongweibo.util.ToastHelper;

class BlacklistTask extends AsyncTask
{

    BlacklistTask(UserInfoActivity2 userinfoactivity2)
    {
        super();
        owner = userinfoactivity2;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return addToBlacklist((Void[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onResult((Boolean)obj);
    }

    /**
     * Returns the facade's reply, or false when an exception was caught; only error tells a thrown
     * failure apart from a plain false reply.
     */
    protected Boolean addToBlacklist(Void avoid[])
    {
        Boolean boolean1 = Boolean.valueOf(false);
        Boolean boolean2;
        try
        {
            boolean2 = BusinessFacade.getInstance(owner.getApplication()).addFanUser(owner.getApplication(), owner.accountInfo, owner.user, owner.pageInfo);
        }
        catch(NetworkException networkexception)
        {
            error = networkexception;
            boolean2 = boolean1;
            return boolean2;
        }
        catch(NetworkException2 networkexception2)
        {
            error = networkexception2;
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
        owner.cancelToast();
    }

    protected void onResult(Boolean boolean1)
    {
        // Clears the page info that was sent with addFanUser, then closes any open input dialog
        // and the owner's toast whatever the outcome.
        owner.pageInfo = null;
        if(owner.inputDialog != null)
            owner.inputDialog.dismiss();
        owner.cancelToast();
        // A null reply with no stored error falls through to the generic failure toast.
        if(boolean1 != null && boolean1.booleanValue())
        {
            StatusMapper.setPinnedFlag(owner.user);
            owner.applyUserState(owner.user);
            AppUtils.addUserEntry(owner, new UserEntry(owner.user));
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
