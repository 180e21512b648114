/*
 * Handles the confirm button of a delete-comment dialog: when the activity's selected item is a
 * CommentItem, it starts a DeleteCommentTask with the post owner's uid, the post id, the comment
 * id and the reply id. The activity's autoRefresh flag acts as a guard, so a second delete cannot
 * start while one is running.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

import com.sina.hongweibo.model.CommentItem;
import com.sina.hongweibo.util.AppUtils;

import java.util.concurrent.RejectedExecutionException;

class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {
    final DetailWeiboActivity activity;

    ConfirmClickListener(DetailWeiboActivity detailweiboactivity) {
        activity = detailweiboactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        if (activity.selectedItem != null && (activity.selectedItem instanceof CommentItem))
        {
            CommentItem commentitem = (CommentItem)activity.selectedItem;
            String s = commentitem.replyId;
            String s1 = commentitem.commentId;
            String s2 = activity.mblog.mblogId;
            String s3 = activity.mblog.uid;
            // A false autoRefresh means a delete is already running; DeleteCommentTask sets it
            // back to true in onPostExecute.
            if (activity.autoRefresh)
            {
                try
                {
                    activity.autoRefresh = false;
                    (new DeleteCommentTask(this, s3, s2, s1, s)).execute(new Void[0]);
                }
                catch(RejectedExecutionException rejectedexecutionexception)
                {
                    // A rejected task never reaches onPostExecute, so the flag is restored here
                    // instead.
                    activity.autoRefresh = true;
                    AppUtils.logException(rejectedexecutionexception);
                }
            }
        }
    }
}
