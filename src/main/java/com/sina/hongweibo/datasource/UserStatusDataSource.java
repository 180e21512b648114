/*
 * Fetches one page of the account's notification list from the network engine, reading the plain
 * "context", "user", "page" and "page_size" keys; page and page size must be Integers, as each is
 * unboxed directly.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.NotificationList;
import com.sina.hongweibo.net.NetEngineFactory;

public class UserStatusDataSource
  implements DataSource
{
  @Override
  public Object load(DataParams params)
  {
    return loadUserStatus(params);
  }

  public NotificationList loadUserStatus(DataParams params)
  {
    Context context = (Context)params.get("context");
    AccountInfo user = (AccountInfo)params.get("user");
    int iPage = ((Integer)params.get("page")).intValue();
    int iPage_size = ((Integer)params.get("page_size")).intValue();
    return NetEngineFactory.getInstance(context).fetchNotificationList2(user, iPage, iPage_size);
  }
}
