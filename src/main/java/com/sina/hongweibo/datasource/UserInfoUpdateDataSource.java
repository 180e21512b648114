/*
 * Saves and loads the account's update list in local storage through AppUtils; saving passes the
 * raw object under "update_list" with a fixed type code of 11, and load wraps the stored list in a
 * new UserEntryList.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.UserEntryList;
import com.sina.hongweibo.util.AppUtils;

public class UserInfoUpdateDataSource
  implements DataSource
{
  @Override
  public Object load(DataParams params)
  {
    return loadUpdates(params);
  }

  public boolean updateList(DataParams params)
  {
    AccountInfo user = (AccountInfo)params.get("user");
    Context context = (Context)params.get("context");
    Object updateList = params.get("update_list");
    return AppUtils.saveUpdateList(user, context, updateList, 11);
  }

  public UserEntryList loadUpdates(DataParams params)
  {
    AccountInfo user = (AccountInfo)params.get("user");
    Context context = (Context)params.get("context");
    return new UserEntryList(AppUtils.getUpdateList(user, context));
  }
}
