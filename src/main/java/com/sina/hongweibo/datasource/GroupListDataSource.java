/*
 * Fetches the group categories for the account under "grouplistuser" from the network engine; the
 * "grouplistfeed" key must hold a Boolean, as it is unboxed directly and passed as the engine's
 * flag.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.GroupCategories;
import com.sina.hongweibo.net.NetEngineFactory;

public class GroupListDataSource
  implements DataSource
{
  @Override
  public Object load(DataParams params)
  {
    return loadGroups(params);
  }

  public GroupCategories loadGroups(DataParams params)
  {
    Context context = (Context)params.get("grouplistcontext");
    AccountInfo user = (AccountInfo)params.get("grouplistuser");
    boolean bNeedsFeed = ((Boolean)params.get("grouplistfeed")).booleanValue();
    return NetEngineFactory.getInstance(context).fetchGroupCategories(user, bNeedsFeed);
  }
}
