/*
 * Fetches search results for the account under "square_user" from the network engine and records
 * the current network label on them through setLocation before returning them.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.SearchResult;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.net.NetworkUtils;

public class SquareDataSource
  implements DataSource
{
  @Override
  public Object load(DataParams params)
  {
    return loadSquare(params);
  }

  public SearchResult loadSquare(DataParams params)
  {
    Context context = (Context)params.get("square_context");
    AccountInfo user = (AccountInfo)params.get("square_user");
    SearchResult searchResult = NetEngineFactory.getInstance(context).fetchSearchResult(user);
    String location = NetworkUtils.getNetworkLabel(context);
    searchResult.setLocation(location);
    return searchResult;
  }
}
