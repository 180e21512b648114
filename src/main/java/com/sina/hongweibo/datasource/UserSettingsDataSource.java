/*
 * Loads the account's group user data from the network and saves it locally through AppUtils.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.GroupUserData;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

public class UserSettingsDataSource
  implements DataSource
{
  @Override
  public Object load(DataParams params)
  {
    return loadUserSettings(params);
  }

  public boolean saveUserSettings(DataParams params)
  {
    AccountInfo user = (AccountInfo)params.get("user");
    Context context = (Context)params.get("context");
    GroupUserData settings = (GroupUserData)params.get("value");
    return AppUtils.saveUserSettings(user, context, settings);
  }

  public GroupUserData loadUserSettings(DataParams params)
  {
    AccountInfo user = (AccountInfo)params.get("user");
    // Makes two requests on the context-free engine instance and attaches the second result to the
    // first as extra; the context key is not read when loading.
    GroupUserData settings = NetEngineFactory.getInstance().fetchGroupUserData(user);
    settings.extra = NetEngineFactory.getInstance().fetchUserListResult(user);
    return settings;
  }
}
