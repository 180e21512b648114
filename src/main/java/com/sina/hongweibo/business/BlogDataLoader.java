/*
 * Builds the parameter maps that route weibo timeline reads to their sources. getBlogs and
 * getBlogsOrLocal both go through WeiboDbDataSource: getBlogsOrLocal either asks it for the local
 * cache only or delegates to getBlogs. getAtMeBlogs wraps a TimelineFetcher in a
 * FileCacheDataSource. hasAtMeCache checks that same file cache, and because both share
 * getAtMeCacheKey they address one cache per current account and filter type.
 */
package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.FileCacheDataSource;
import com.sina.hongweibo.datasource.TimelineFetcher;
import com.sina.hongweibo.datasource.WeiboDbDataSource;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.Timeline;

/**
 * 微博数据加载器
 * 
 */
public class BlogDataLoader
{
    /**
     * 读取微博
     */
    public Timeline getBlogs(Context context, AccountInfo account, String gid, String groupUid, int picSize,
            String maxId, int pageSize, String refreshType, boolean getMode)
    {
        // gid must be non-null, since equals is called on it; "1", "2" and "3" map to the matching
        // number, and every other value, such as "5" or "", becomes 4.
        int groupId = 0;
        if (gid.equals("1")) groupId = 1;
        else if (gid.equals("2")) groupId = 2;
        else if (gid.equals("3")) groupId = 3;
        else
            groupId = 4;

        //首页maxId不为空走网络
        if (getMode && maxId != null && !maxId.equals("")) getMode = false;

        // The stored getMode is false whenever maxId has text, so getMode true with maxId "123" is
        // sent as false, while a null or "" maxId passes it through unchanged.
        DataParams params = new DataParams();
        params.put("sinaweibodbcontext", context);
        params.put("sinaweibodbuser", account);
        params.put("sinaweibodbgetmode", getMode);
        params.put("sinaweibodbpagesize", pageSize);
        params.put("sinaweidbgroupid", groupId);
        params.put("sinaweibodbgid", gid);
        params.put("sinaweibodbgroupuid", groupUid);
        params.put("sinaweibodbpicsize", picSize);
        params.put("sinaweibodbmaxid", maxId);
        params.put("sinaweibodbpagesize", pageSize);
        params.put("sinaweiborefreshtype", refreshType);
        params.put("sinaweibodbtableid", 0);
        WeiboDbDataSource source = new WeiboDbDataSource();
        return (Timeline) source.load(params);
    }

    /**
     * @param isOnlylocal 是否只读取本地缓存
     */
    public Timeline getBlogsOrLocal(Context context, AccountInfo account, String gid, String groupUid, int picSize,
            String maxId, int pageSize, String refreshType, boolean getMode, boolean isOnlylocal)
    {
        if (isOnlylocal)
        {
            // The local-only request carries just context, account, gid, table id and the
            // only-local flag; paging, maxId, picSize and getMode are not sent.
            DataParams params = new DataParams();
            params.put("sinaweibodbcontext", context);
            params.put("sinaweibodbuser", account);
            params.put("sinaweibodbgid", gid);
            params.put("sinaweibodbtableid", 0);
            params.put("sinaweiboonlylocal", true);

            WeiboDbDataSource source = new WeiboDbDataSource();
            return (Timeline) source.load(params);
        } else return getBlogs(context, account, gid, groupUid, picSize, maxId, pageSize, refreshType, getMode);
    }

    /**
     * 提到我
     */
    public Timeline getAtMeBlogs(Context context, AccountInfo account, String uid, int picSize, int page,
            int pagesize, int filterType, boolean b)
    {
        DataParams params = new DataParams();
        params.put("context", context);
        params.put("user", account);
        params.put("uid", uid);
        params.put("picsize", picSize);
        params.put("page", page);
        params.put("pagesize", pagesize);
        params.put("filterType", filterType);

        String cacheKey = getAtMeCacheKey(filterType);
        // Only page 1 is treated as a refresh; any later page passes false to the cache.
        boolean refresh = (page == 1);
        TimelineFetcher ds = new TimelineFetcher();
        FileCacheDataSource source = new FileCacheDataSource(context, ds, cacheKey, b, 2, refresh);
        return (Timeline) source.load(params);
    }

    /**
     * 提到我微博是否有缓存
     */
    public boolean hasAtMeCache(Context context, int filterType)
    {
        String cacheKey = getAtMeCacheKey(filterType);
        // No fetcher is given, so this source can only report on the existing file, under the same
        // key that getAtMeBlogs uses for this filter type.
        FileCacheDataSource source = new FileCacheDataSource(context, null, cacheKey, true, 2);
        return source.isCached();
    }

    private String getAtMeCacheKey(int filterType)
    {
        // The key uses the uid of AppState.currentConfig, not the uid argument of getAtMeBlogs;
        // uid "42" with filterType 0 gives "/at_me_blog_cache_42_0".
        String cacheKey = "/at_me_blog_cache"
                + String.format("_%s_%d", AppState.currentConfig.uid, filterType);
        return cacheKey;
    }
}
