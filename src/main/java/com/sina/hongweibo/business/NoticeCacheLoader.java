/*
 * Keeps the notification list in a per-account file cache. getNotices reads it through
 * FileCacheDataSource, backed by UserStatusDataSource for fresh data. updateNoticeCache swaps one
 * cached item for a newer copy and rewrites the file, and hasNoticeCache reports whether the file
 * exists. All three use the key from cacheKey, so they address the same file for the current
 * account.
 */
package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.FileCacheDataSource;
import com.sina.hongweibo.datasource.UserStatusDataSource;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.NotificationItem2;
import com.sina.hongweibo.model.NotificationList;
import com.sina.hongweibo.util.AppUtils;

public class NoticeCacheLoader
{
    public NotificationList getNotices(Context context, AccountInfo account, String uid, int page, int pagesize,
            boolean isRefresh)
    {
        DataParams params = new DataParams();
        params.put("context", context);
        params.put("user", account);
        params.put("uid", uid);
        params.put("page", page);
        params.put("page_size", pagesize);

        String cacheKey = cacheKey();
        // Only page 1 counts as a refresh, while isRefresh is passed separately as the cache's
        // fourth argument.
        boolean refresh = page == 1;
        UserStatusDataSource ds = new UserStatusDataSource();
        FileCacheDataSource source = new FileCacheDataSource(context, ds, cacheKey, isRefresh, 2, refresh);
        return (NotificationList) source.load(params);
    }

    public void updateNoticeCache(Context context, AccountInfo account, String uid, NotificationItem2 item)
    {
        NotificationList list = null;
        boolean toSave = false;
        String cacheKey = cacheKey();
        // With no fetcher, the load below only reads the existing file.
        FileCacheDataSource source = new FileCacheDataSource(context, null, cacheKey, true, 2);
        try
        {
            // 读缓存
            list = (NotificationList) source.load(null);

            // 更新
            if (list != null && list.notifications != null)
                for (int i = 0; i < list.notifications.size(); i++)
                {
                    String id = list.notifications.get(i).notificationId;
                    // Each cached notificationId must be non-null; the first match is replaced at
                    // the same index, so list order is kept.
                    if (id.equals(item.notificationId))
                    {
                        list.notifications.remove(i);
                        list.notifications.add(i, item);
                        toSave = true;
                        break;
                    }
                }
        } catch (NetworkException2 e)
        {
            // Read failures are only logged; toSave stays false, so nothing is written.
            AppUtils.logError(e);
        } catch (NetworkException e)
        {
            AppUtils.logError(e);
        } catch (ServerException e)
        {
            AppUtils.logError(e);
        }

        // 写缓存
        if (toSave)
        {
            // Only when a match was replaced is the old file deleted and the whole list written
            // back under the same key; a failed read or an unknown id leaves the cache as it was.
            source.deleteCache(null);
            DataParams params = new DataParams();
            params.put("filecachedatasourceobject", list);
            source.saveFromContext(params);
        }
    }

    public boolean hasNoticeCache(Context context)
    {
        String cacheKey = cacheKey();
        FileCacheDataSource source = new FileCacheDataSource(context, null, cacheKey, true, 2);
        return source.isCached();
    }

    private String cacheKey()
    {
        // No separator is added, so uid "42" gives "/notice_cache42".
        String cacheKey = "/notice_cache" + AppState.currentConfig.uid;
        return cacheKey;
    }
}
