/*
 * Saves and reads a CardList per page in a file cache at "/page/" plus the page id, built afresh
 * for each call with the same arguments. Both methods do nothing without a user: save returns
 * early and load returns null.
 */
package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.datasource.FileCacheDataSource;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.CardList;

public class PageLoader {
    public synchronized void savePage(Context context, AccountInfo user, String pageId, CardList cards) {
        if (cards == null || user == null)
            return;

        // A null pageId gives "/page/null", since string concatenation prints null that way.
        String cache = "/page/" + pageId;
        FileCacheDataSource cacheDataSource = new FileCacheDataSource(context, null, cache, true, 1);
        cacheDataSource.saveObjectLimited(cards, 100);
    }

    /**
     * 读取分页数据，包括页面的基本信息和对应的微博
     */
    public CardList loadPage(Context context, AccountInfo user, String pageId) {
        if (user == null)
            return null;

        String cache = "/page/" + pageId;
        FileCacheDataSource cacheDataSource = new FileCacheDataSource(context, null, cache, true, 1);
        return (CardList) cacheDataSource.loadCachedObject();
    }
}
