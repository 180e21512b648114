/*
 * Fetches one page of the hot word list of a given type from the network engine for the Context
 * under "hotwordcontext".
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.HotWordList;
import com.sina.hongweibo.net.NetEngineFactory;

public class HotWordDataSource
  implements DataSource
{
  @Override
  public Object load(DataParams params)
  {
    return loadHotWords(params);
  }

  public HotWordList loadHotWords(DataParams params)
  {
    Context context = (Context)params.get("hotwordcontext");
    AccountInfo user = (AccountInfo)params.get("hotworduser");
    // Type, page and page size must be present as Integers; a missing key fails on unboxing rather
    // than defaulting.
    int iType = ((Integer)params.get("hotwordtype")).intValue();
    int iPage = ((Integer)params.get("hotwordpage")).intValue();
    int iPage_size = ((Integer)params.get("hotwordpagesize")).intValue();
    return NetEngineFactory.getInstance(context).fetchHotWordList(user, iType, iPage, iPage_size);
  }
}
