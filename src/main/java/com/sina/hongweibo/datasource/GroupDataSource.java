/*
 * Reads, saves and deletes the account's group list in local storage through AppUtils, keyed by
 * the account's token with a fixed type code of 6; nothing here goes to the network. load wraps
 * the stored groups in a new GroupListXml.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.GroupListXml;
import com.sina.hongweibo.util.AppUtils;

public class GroupDataSource
  implements DataSource
{
  @Override
  public Object load(DataParams params)
  {
    return loadGroupList(params);
  }

  public boolean updateGroupList(DataParams params)
  {
    AccountInfo user = (AccountInfo)params.get("user");
    Context context = (Context)params.get("context");
    GroupListXml groupList = (GroupListXml)params.get("grouplist_value");
    // Only the groups field of the supplied GroupListXml is saved.
    return AppUtils.saveGroupList(context, groupList.groups, 6, user.token, null);
  }

  public boolean deleteGroupList(DataParams params)
  {
    AccountInfo user = (AccountInfo)params.get("user");
    Context context = (Context)params.get("context");
    return AppUtils.deleteGroupList(context, 6, user.token, null);
  }

  public GroupListXml loadGroupList(DataParams params)
  {
    AccountInfo user = (AccountInfo)params.get("user");
    Context context = (Context)params.get("context");
    return new GroupListXml(AppUtils.loadGroupList(user, context));
  }
}
