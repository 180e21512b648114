/*
 * Fetches a paged XmlResponse for the account at a given location through the network engine,
 * reading the same "userinfo" keys as the detail source plus a page and a source type.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.XmlResponse;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;

public class UserInfoDataSource
  implements DataSource
{
  @Override
  public Object load(DataParams params)
  {
    return loadUserInfo(params);
  }

  // Only get mode 1 is supported; any other mode yields null.
  public XmlResponse loadUserInfo(DataParams params)
  {
    Context context = (Context)params.get("userinfocontext");
    // The engine instance is obtained before the mode check, so it is fetched even when null is
    // returned.
    ContactsSession session = NetEngineFactory.getInstance(context);
    // The mode key must be an Integer; page and page size are unboxed only inside this branch, so
    // they may be absent in other modes.
    if (((Integer)params.get("userinfogetmode")).intValue() == 1)
    {
      AccountInfo user = (AccountInfo)params.get("userinfouser");
      String location_lat = (String)params.get("userinfo_lat");
      String location_long = (String)params.get("userinfo_long");
      int iPage = ((Integer)params.get("userinfopage")).intValue();
      int iPage_size = ((Integer)params.get("userinfopagesize")).intValue();
      String extparam = (String)params.get("extparam");
      String sourceparam = (String)params.get("sourcetype");
      return session.fetchXmlResponse(user, location_lat, location_long, iPage, iPage_size, extparam, sourceparam);
    }
    else
      return null;
  }
}
