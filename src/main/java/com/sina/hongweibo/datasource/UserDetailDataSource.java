/*
 * Fetches a FriendResponse for the account at a latitude and longitude given as Strings, with a
 * page size and extra parameter, through the network engine for the Context under
 * "userinfocontext".
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.FriendResponse;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;

public class UserDetailDataSource
  implements DataSource
{
  @Override
  public Object load(DataParams params)
  {
    return loadUserDetail(params);
  }

  public FriendResponse loadUserDetail(DataParams params)
  {
    Context context = (Context)params.get("userinfocontext");
    ContactsSession session = NetEngineFactory.getInstance(context);
    AccountInfo user = (AccountInfo)params.get("userinfouser");
    String location_lat = (String)params.get("userinfo_lat");
    String location_long = (String)params.get("userinfo_long");
    // The page size key must hold an Integer; unlike the user info source there is no page key.
    int iPage_size = ((Integer)params.get("userinfopagesize")).intValue();
    String extparam = (String)params.get("extparam");
    return session.fetchFriendResponse(user, location_lat, location_long, iPage_size, extparam);
  }
}
