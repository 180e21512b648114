/*
 * Keeps up to 50 page-info cards in an in-memory LRU keyed by page id, as a process-wide
 * singleton. loadCache fills it from a per-account file cache, and saveCache writes a snapshot of
 * the current entries back to the same file. putAll and putCard add the page info carried by Mblog
 * items, while get and put leave recency ordering to LruCache.
 */
package com.sina.hongweibo.util;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.sina.hongweibo.datasource.FileCacheDataSource;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.Mblog;
import com.sina.hongweibo.model.PageInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocationCache {
    private static LocationCache instance;
    private LruCache cache;

    private LocationCache() {
        // The limit of 50 counts entries, because LruCache's default sizeOf is one per entry.
        cache = new LruCache(50);
    }

    public static synchronized LocationCache getInstance() {
        if (instance == null) {
            instance = new LocationCache();
        }
        return instance;
    }

    /**
     * 从文件中载入缓存
     */
    public void loadCache(Context context, AccountInfo account) {
        // Cards are inserted in file order, so if more than 50 were stored, only the last 50 read
        // remain.
        List cards = readCache(context, account);
        if (cards != null) {
            int count = cards.size();
            for (int i = 0; i < count; i++) {
                PageInfo2 card = (PageInfo2) cards.get(i);
                // Null items in the stored list are skipped.
                if (card != null) {
                    cache.put(card.getPageId(), card);
                }
            }
        }
    }

    private List readCache(Context context, AccountInfo account) {
        List data = new ArrayList();
        // Without a context or an account uid, nothing is read and an empty list comes back.
        if (context != null && account != null && !TextUtils.isEmpty(account.uid)) {
            // The cache id includes the uid, so each account has its own card file; writeCache
            // builds the same id.
            String cacheId = "/card_cache" + account.uid;
            FileCacheDataSource dataSource = new FileCacheDataSource(context, null, cacheId, true, 2);
            data = (List) dataSource.loadCachedObject();
        }
        return data;
    }

    /**
     * 将缓存保存到文件中
     */
    public void saveCache(Context context, AccountInfo account) {
        if (context != null && account != null && !TextUtils.isEmpty(account.uid)) {
            List cards = new ArrayList();
            // snapshot() returns a copy ordered from least to most recently used. Cards are
            // therefore written oldest-used first, and a later loadCache re-inserts them in the
            // same recency order.
            Set<Map.Entry<String, PageInfo2>> entries = cache.snapshot().entrySet();
            for (Map.Entry<String, PageInfo2> entry : entries) {
                cards.add(entry.getValue());
            }
            writeCache(context, account, cards);
        }
    }

    private void writeCache(Context context, AccountInfo account, List cards) {
        String cacheId = "/card_cache" + account.uid;
        FileCacheDataSource dataSource = new FileCacheDataSource(context, null, cacheId, true, 2);
        dataSource.saveObject(cards);
    }

    public PageInfo2 put(String pageId, PageInfo2 card) {
        // A null or empty page id stores nothing and returns null. Otherwise it returns the card
        // previously held under that id, or null.
        return TextUtils.isEmpty(pageId) ? null : (PageInfo2) cache.put(pageId, card);
    }

    public PageInfo2 get(String pageId) {
        return (PageInfo2) cache.get(pageId);
    }

    public void putAll(List cards) {
        if (cards != null) {
            int count = cards.size();
            for (int i = 0; i < count; i++) {
                putCard((Mblog) cards.get(i));
            }
        }
    }

    public void putCard(Mblog card) {
        if (card != null) {
            PageInfo2 pageInfo = card.pageInfo;
            // Only page info whose isVisible() is false is cached; items with no page info or with
            // visible page info are ignored.
            if (pageInfo != null && !pageInfo.isVisible()) {
                put(pageInfo.getPageId(), pageInfo);
            }
        }
    }
}
