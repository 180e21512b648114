/*
 * Loads one page of a conversation with a given user and deletes messages, both through the
 * network engine for the Context under "messagecontext". The delete mode key chooses which of the
 * uid and gid values reach the engine, and load returns the conversation page.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.MessageList2;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;

public class MessageDataSource
  implements DataSource
{
  @Override
  public Object load(DataParams params)
  {
    return loadMessages(params);
  }

  // Mode 1 deletes by group id, mode 2 by user id, mode 3 by both.
  public boolean deleteMessage(DataParams params)
  {
    Context context = (Context)params.get("messagecontext");
    AccountInfo user = (AccountInfo)params.get("messageuser");
    String uid = (String)params.get("messageuid");
    String gid = (String)params.get("messagegid");
    ContactsSession session = NetEngineFactory.getInstance(context);
    // The mode key must hold an Integer; it picks the argument layout below.
    int mode = ((Integer)params.get("messagedelmode")).intValue();
    // Modes 1 and 2 each pass a single id as the engine's second argument with a null third; mode
    // 3 passes uid then gid.
    return (mode == 1
        ? session.deleteMessage(user, gid, null)
        : mode == 2
        ? session.deleteMessage(user, uid, null)
        : mode == 3
        ? session.deleteMessage(user, uid, gid) : null).isSuccess();
  }

  public MessageList2 loadMessages(DataParams params)
  {
    Context context = (Context)params.get("messagecontext");
    AccountInfo user = (AccountInfo)params.get("messageuser");
    String uid = (String)params.get("messageuid");
    String extParam = (String)params.get("message_ext_param");
    // Page and page size must be present Integers; the extra parameter is passed through as read.
    int iPage = ((Integer)params.get("messagepage")).intValue();
    int iCount = ((Integer)params.get("messagepagesize")).intValue();
    return NetEngineFactory.getInstance(context).fetchConversation(user, uid, extParam, iPage, iCount);
  }
}
