/*
 * Access-ordered LinkedHashMap that caps the strong bitmap cache and hands the overflow to the
 * soft cache.
 */
package com.sina.hongweibo.appmarket.data.image;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU图片缓存
 * 
 */
class LruBitmapCache extends LinkedHashMap
{
    final ImageLoader outer;

    LruBitmapCache(ImageLoader outer, int capacity, float loadFactor, boolean accessOrder)
    {
        super(capacity, loadFactor, accessOrder);
        this.outer = outer;
    }

    /**
     * After a put leaves more than 10 entries, the least recently used entry is copied into
     * ImageLoader.softCache as a soft reference and removed here.
     */
    @Override
    protected boolean removeEldestEntry(Map.Entry eldest)
    {
        boolean result = false;
        if (size() > ImageLoader.LRU_CACHE_SIZE) {
            ImageLoader.softCache.put(eldest.getKey(), new SoftReference(eldest.getValue()));
            result = true;
        }

        return result;
    }
}
