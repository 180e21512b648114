/*
 * Fetches an item list from the network engine with a fixed argument of 5, then stamps it with the
 * current network label before returning it.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.ItemList;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.net.NetworkUtils;

public class InterestDataSource
  implements DataSource
{
  @Override
  public Object load(DataParams params)
  {
    Context context = (Context)params.get("interestcontext");
    AccountInfo user = (AccountInfo)params.get("interestuser");
    ItemList itemList = NetEngineFactory.getInstance(context).fetchItemList(user, 5);
    // The label is read at load time, so it reflects the connection in use when the list arrived.
    String label = NetworkUtils.getNetworkLabel(context);
    itemList.label = label;
    return itemList;
  }
}
