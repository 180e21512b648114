/*
 * Deletes one comment on a background thread and then updates the comment tab locally.
 * ConfirmClickListener creates the task with the ids. onPreExecute shows the activity's shared
 * progress dialog, and doInBackground calls deleteComment and records either an exception or a
 * failure message. onPostExecute reports the failure, or removes the comment from tabLists[1],
 * lowers tabTotals[1] and refreshes the list. It always ends by setting autoRefresh back to true,
 * which releases the guard that ConfirmClickListener checks.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.CommentItem;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

class DeleteCommentTask extends AsyncTask<Void, Void, Boolean> {
    private String errorMessage;
    private Throwable error;
    final ConfirmClickListener owner;
    final String blogId;
    final String commentId;
    final String replyId;
    final String userId;

    DeleteCommentTask(ConfirmClickListener confirmclicklistener, String s, String s1, String s2, String s3)
    {
        owner = confirmclicklistener;
        userId = s;
        blogId = s1;
        commentId = s2;
        replyId = s3;
    }

    protected void onPreExecute()
    {
        // The dialog is created once and kept on the activity in repostLoader, so later deletes
        // reuse it.
        if (owner.activity.repostLoader == null)
        {
            owner.activity.repostLoader = AppUtils.createProgressDialog(R.string.progress_deleting, owner.activity);
        }
        owner.activity.repostLoader.show();
    }

    /**
     * There are three outcomes: true on success; false with errorMessage set when the server
     * reports failure or an unexpected exception is thrown; false with error set for network and
     * server exceptions.
     */
    protected Boolean doInBackground(Void avoid[])
    {
        try
        {
            if (!NetEngineFactory.getInstance(owner.activity.getApplicationContext()).deleteComment(owner.activity.currentInfo, userId, blogId, commentId, replyId).isSuccess())
            {
                errorMessage = owner.activity.getResources().getString(R.string.delete_comment_failed);
                return Boolean.valueOf(false);
            }
            return Boolean.valueOf(true);
        }
        catch(NetworkException networkexception)
        {
            error = networkexception;
        }
        catch(NetworkException2 networkexception2)
        {
            error = networkexception2;
        }
        catch(ServerException serverexception)
        {
            error = serverexception;
        }
        catch(Exception exception)
        {
            errorMessage = owner.activity.getResources().getString(R.string.delete_comment_failed);
        }
        return Boolean.valueOf(false);
    }

    protected void onPostExecute(Boolean boolean1)
    {
        // A caught network or server exception goes to handleError. Otherwise a success updates
        // the list, and any errorMessage that was set is shown as a toast.
        if (error != null)
        {
            owner.activity.handleError(error, owner.activity.getApplicationContext());
        } else
        {
            if (boolean1.booleanValue())
            {
                // Index 1 of tabTotals and tabLists holds the comments here, and each successful
                // delete lowers that total by one.
                owner.activity.tabTotals[1] = owner.activity.tabTotals[1] - 1;
                removeCommentLocally(replyId);
            }
            if (!TextUtils.isEmpty(errorMessage))
            {
                ToastHelper.showText(owner.activity, errorMessage, Toast.LENGTH_SHORT);
            }
        }
        if (owner.activity.repostLoader != null)
        {
            owner.activity.repostLoader.cancel();
        }
        owner.activity.autoRefresh = true;
    }

    /**
     * Finds the comment by replyId and removes it. The loop keeps scanning after a hit, so if
     * replyIds repeat, the last match wins; for example, matches at 2 and 5 remove index 5.
     */
    private void removeCommentLocally(String s)
    {
        if (owner.activity.tabLists[1] != null && !owner.activity.tabLists[1].isEmpty())
        {
            int i = -1;
            for (int j = 0; j < owner.activity.tabLists[1].size(); j++)
            {
                if (s.equals(((CommentItem)owner.activity.tabLists[1].get(j)).replyId))
                {
                    i = j;
                }
            }
            if (i >= 0)
            {
                owner.activity.tabLists[1].remove(i);
                ((DetailWeiboAdapter)((HeaderViewListAdapter)owner.activity.listView.getAdapter())
                        .getWrappedAdapter()).refreshAndMaybeLoad();
            }
        }
    }
}
