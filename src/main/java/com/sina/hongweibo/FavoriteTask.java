/*
 * Sends a favorite request for the shown post in the background and records the result on the
 * activity. doInBackground passes its arguments to favoriteBlog, which calls fetchFavoriteResult
 * with the post's favoriteId and the current account info. onPostExecute then clears isSending and
 * either reports the saved error or, on success, stores the first argument in lastMaxIdInt and
 * clears likeChanged.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.FavoriteResult;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;

class FavoriteTask extends AsyncTask<Object, Void, Object[]>
{

    final DetailWeiboActivity activity;
    private Throwable error;

    FavoriteTask(DetailWeiboActivity detailweiboactivity)
    {
        activity = detailweiboactivity;
    }

    /**
     * objs[0] is an Integer and objs[1] a Boolean.
     * Returns { objs[0], FavoriteResult }, or null when the request fails.
     */
    protected Object[] favoriteBlog(Object... objs)
    {
        FavoriteResult favoriteresult;
        try
        {
            int i = ((Integer)objs[0]).intValue();
            boolean flag = ((Boolean)objs[1]).booleanValue();
            ContactsSession factory = NetEngineFactory.getInstance(activity);
            favoriteresult = factory.fetchFavoriteResult(4, i, flag, activity.mblog.favoriteId, activity.currentInfo);

        }
        catch(NetworkException networkexception)
        {
            error = networkexception;
            return null;
        }
        catch(NetworkException2 networkexception2)
        {
            error = networkexception2;
            return null;
        }
        catch(ServerException serverexception)
        {
            error = serverexception;
            return null;
        }
        return (new Object[] {
                objs[0], favoriteresult
        });
    }

    /**
     * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so isSending is cleared
     * here as well.
     */
    protected void onCancelled()
    {
        super.onCancelled();
        activity.isSending = false;
    }

    protected void onPostExecute(Object aobj[])
    {
        onFavoriteResult(aobj);
    }

    /**
     * A null aobj means an exception was caught and error is set. A non-null array with a failed
     * or null result changes nothing except isSending.
     */
    protected void onFavoriteResult(Object aobj[])
    {
        super.onPostExecute(aobj);
        activity.isSending = false;
        if (aobj == null)
        {
            activity.isSending = false;
            activity.handleError(error, activity);
        } else
        {
            FavoriteResult favoriteresult = (FavoriteResult)aobj[1];
            if (favoriteresult != null && favoriteresult.isSuccess())
            {
                // For example, a successful execute(3, true) leaves lastMaxIdInt at 3.
                activity.lastMaxIdInt = ((Integer)aobj[0]).intValue();
                activity.likeChanged = false;
            }
        }
    }

    protected Object[] doInBackground(Object... aobj)
    {
        return favoriteBlog(aobj);
    }


}
