/*
 * Returns nearby posts either from a local table through AppUtils or from the network engine,
 * choosing the path from the onlylocal and prelocal flags and connectivity. With prelocal set,
 * stored posts are preferred and the network is used only when the table is empty, its result then
 * being saved. Without it, paging continues from the page field, which persists across calls on
 * the same instance, and a first-page fetch replaces the stored posts. Offline, the same paged
 * fetch runs but nothing is stored.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;
import android.text.TextUtils;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.NearbyBlogResult;
import com.sina.hongweibo.net.ContactsSession;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

import java.util.List;

public class NearbyBlogDataSource
  implements DataSource
{
  /**
   * Last page requested in the paged modes; reset to 1 when no max id is given and advanced by one
   * otherwise, so callers must reuse this instance to get later pages.
   */
  private int page = 1;

  @Override
  public Object load(DataParams params)
  {
    Context context = (Context)params.get("userblogcontext");
    AccountInfo user = (AccountInfo)params.get("userbloguser");
    String gid = (String)params.get("nearbybloggid");
    NearbyBlogResult result = null;
    // The onlylocal flag is optional; when absent or false the network paths below run.
    if ((params.get("nearbyblogonlylocal") != null) && (((Boolean)params.get("nearbyblogonlylocal")).booleanValue()))
    {
      result = new NearbyBlogResult();
      int tableId = ((Integer)params.get("nearbyblog_tableid")).intValue();
      // Reads stored posts for this table, gid and account uid without touching the network.
      result.timeline.mblogs = (List)AppUtils.queryNearbyBlogs(context, tableId, gid, user.uid);
    }
    else
    {
      ContactsSession session = NetEngineFactory.getInstance(context);
      if (AppUtils.isNetworkConnected(context))
      {
        // nearbyblog_prelocal must be present as a Boolean when online, since it is unboxed
        // directly.
        if (((Boolean)params.get("nearbyblog_prelocal")).booleanValue())
        {
          // Use the locally stored blogs if there are any, otherwise fetch and store them.
          int tableId = ((Integer)params.get("nearbyblog_tableid")).intValue();
          List cachedBlogs = (List)AppUtils.queryNearbyBlogs(context, tableId, gid, user.uid);
          if (cachedBlogs.size() == 0)
          {
            int iPage;
            // Here the page comes from the caller, defaulting to 0 when absent, and the page field
            // is left unchanged.
            if (params.get("userblogpage") == null)
              iPage = 0;
            else
              iPage = ((Integer)params.get("userblogpage")).intValue();
            String location_lat = (String)params.get("userblog_lat");
            String location_long = (String)params.get("userblog_long");
            int iPage_size = ((Integer)params.get("userblogpagesize")).intValue();
            String extparam = (String)params.get("extparam");
            String sourcetype = (String)params.get("sourcetype");
            result = session.fetchNearbyBlogResult(user, location_lat, location_long, iPage, iPage_size, extparam, sourcetype);
            // The fetched posts are saved so later prelocal calls serve them from the table.
            AppUtils.saveNearbyBlogs(context, result.timeline.mblogs, tableId, gid, user.uid);
          }
          else
          {
            result = new NearbyBlogResult();
            result.timeline.mblogs = cachedBlogs;
          }
        }
        else if (!((Boolean)params.get("nearbyblog_prelocal")).booleanValue())
        {
          // No max id means the first page; otherwise continue with the next one.
          if (TextUtils.isEmpty((String)params.get("nearby_blog_maxid")))
            this.page = 1;
          else
            this.page = (1 + this.page);
          String location_lat = (String)params.get("userblog_lat");
          String location_long = (String)params.get("userblog_long");
          int iPage_size = ((Integer)params.get("userblogpagesize")).intValue();
          String extparam = (String)params.get("extparam");
          String sourcetype = (String)params.get("sourcetype");
          // Example: a first call with no max id fetches page 1; two later calls with a max id
          // fetch pages 2 and 3.
          result = session.fetchNearbyBlogResult(user, location_lat, location_long, this.page, iPage_size, extparam, sourcetype);
          // Only a non-null first page replaces the stored posts: the table is cleared for this
          // gid and refilled, so it holds the most recent first page.
          if ((this.page == 1) && (result != null))
          {
            int tableId = ((Integer)params.get("nearbyblog_tableid")).intValue();
            AppUtils.clearNearbyBlogs(context, tableId, gid);
            AppUtils.saveNearbyBlogs(context, result.timeline.mblogs, tableId, gid, user.uid);
          }
        }
      }
      else
      {
        // Offline, the page advances the same way and the engine is still called; its result is
        // not stored.
        if (TextUtils.isEmpty((String)params.get("nearby_blog_maxid")))
          this.page = 1;
        else
          this.page = (1 + this.page);
        String location_lat = (String)params.get("userblog_lat");
        String location_long = (String)params.get("userblog_long");
        int iPage_size = ((Integer)params.get("userblogpagesize")).intValue();
        String extparam = (String)params.get("extparam");
        String sourcetype = (String)params.get("sourcetype");
        result = session.fetchNearbyBlogResult(user, location_lat, location_long, this.page, iPage_size, extparam, sourcetype);
      }
    }
    return result;
  }
}
