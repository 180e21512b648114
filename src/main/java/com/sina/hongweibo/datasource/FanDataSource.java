/*
 * Wraps the network engine's follow-related calls for fan screens: bulk follow, single follow with
 * a focus value and mark, unfollow, fan removal and a paged, sortable, keyword-filtered fan query.
 * Every method reads its Context and account from "fancontext" and "fanuser" and gets the engine
 * for that Context, so one DataParams can be reused across calls by changing only the per-call
 * keys. load returns the fan query result.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.UserProfileList;
import com.sina.hongweibo.net.NetEngineFactory;

public class FanDataSource
  implements DataSource
{
  @Override
  public Object load(DataParams params)
  {
    return loadFans(params);
  }

  /**
   * The uids go to the engine as one String, and the engine's boolean result is returned
   * unchanged.
   */
  public boolean addFans(DataParams params)
  {
    Context context = (Context)params.get("fancontext");
    AccountInfo user = (AccountInfo)params.get("fanuser");
    String fanUids = (String)params.get("fanuids");
    PageInfo accessCode = (PageInfo)params.get("fanaccesscode");
    String attentFrom = (String)params.get("attentfrom");
    return NetEngineFactory.getInstance(context).followUsers(user, fanUids, accessCode, attentFrom);
  }

  public boolean focusFan(DataParams params)
  {
    Context context = (Context)params.get("fancontext");
    AccountInfo user = (AccountInfo)params.get("fanuser");
    String fanUid = (String)params.get("fanuid");
    String focus = (String)params.get("focus");
    PageInfo accessCode = (PageInfo)params.get("fanaccesscode");
    String attentFrom = (String)params.get("attentfrom");
    String mark = (String)params.get("mark");
    return NetEngineFactory.getInstance(context).follow(user, fanUid, focus, accessCode, attentFrom, mark).isSuccess();
  }

  /**
   * Calls the engine's unfollow for the uid and returns the result's success flag.
   */
  public boolean removeFan(DataParams params)
  {
    Context context = (Context)params.get("fancontext");
    AccountInfo user = (AccountInfo)params.get("fanuser");
    String fanUid = (String)params.get("fanuid");
    return NetEngineFactory.getInstance(context).unfollow(user, fanUid).isSuccess();
  }

  /**
   * Calls the engine's removeFan, a different request from the unfollow used above, and returns
   * its success flag.
   */
  public boolean blockFan(DataParams params)
  {
    Context context = (Context)params.get("fancontext");
    AccountInfo user = (AccountInfo)params.get("fanuser");
    String fanUid = (String)params.get("fanuid");
    return NetEngineFactory.getInstance(context).removeFan(user, fanUid).isSuccess();
  }

  public UserProfileList loadFans(DataParams params)
  {
    Context context = (Context)params.get("fancontext");
    AccountInfo user = (AccountInfo)params.get("fanuser");
    // Category, sort, last-post flag, page and page size must be present as Integers since they
    // are unboxed directly; uid and keyword are passed through as read, null included.
    int iCategory = ((Integer)params.get("fancat")).intValue();
    String fanUid = (String)params.get("fanuid");
    int iSort = ((Integer)params.get("fansort")).intValue();
    String keyword = (String)params.get("fankeyword");
    int iNeed_last_mblog = ((Integer)params.get("fanlastmblog")).intValue();
    int iPage = ((Integer)params.get("fanpage")).intValue();
    int iPage_size = ((Integer)params.get("fanpagesize")).intValue();
    return NetEngineFactory.getInstance(context).fetchQueryResult(user, iCategory, fanUid, iSort, keyword, iNeed_last_mblog, iPage, iPage_size);
  }
}
