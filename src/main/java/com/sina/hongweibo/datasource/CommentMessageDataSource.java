/*
 * Fetches a user's comment list by box type, page and role, and sends a comment-delete request,
 * both through the network engine obtained for the caller's Context. Each method reads its inputs
 * from DataParams under fixed keys, so callers must fill those keys before calling; load simply
 * returns the list fetch.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.CommentList;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.net.NetEngineFactory;

public class CommentMessageDataSource
  implements DataSource
{
  @Override
  public Object load(DataParams params)
  {
    return loadCommentMessages(params);
  }

  /**
   * Sends the engine's deleteComment request for the post and comment named by the four uid and id
   * keys, and returns true only when a non-null result reports success; a null result gives false.
   */
  public boolean isCommentSent(DataParams params)
  {
    Context context = (Context)params.get("commentmessagecontext");
    AccountInfo user = (AccountInfo)params.get("commentmessageuser");
    String mblogUid = (String)params.get("uid_mblog_message_comment");
    String mblogId = (String)params.get("id_mblog_message_comment");
    String commentUid = (String)params.get("uid_comment_message_comment");
    String commentId = (String)params.get("id_comment_message_comment");
    WeiboSendResult sendResult = NetEngineFactory.getInstance(context).deleteComment(user, mblogUid, mblogId, commentUid, commentId);
    boolean sent = false;
    if (sendResult != null)
    {
      boolean success = sendResult.isSuccess();
      sent = false;
      if (success)
        sent = true;
    }
    return sent;
  }

  public CommentList loadCommentMessages(DataParams params)
  {
    Context context = (Context)params.get("commentmessagecontext");
    AccountInfo user = (AccountInfo)params.get("commentmessageuser");
    // The box type, page, page size and role keys must all hold Integers, because each is unboxed
    // directly and a missing key throws instead of defaulting.
    int iBoxType = ((Integer)params.get("commentmessageboxtype")).intValue();
    int iPage = ((Integer)params.get("commentmessagepage")).intValue();
    int iPage_size = ((Integer)params.get("commentmessagepagesize")).intValue();
    int iRole = ((Integer)params.get("commentmessagerole")).intValue();
    return NetEngineFactory.getInstance(context).fetchCommentList(user, iBoxType, iPage, iPage_size, iRole);
  }
}
