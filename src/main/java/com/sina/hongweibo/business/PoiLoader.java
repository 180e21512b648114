/*
 * Fetches places near a coordinate, either all nearby places or those matching a keyword, through
 * PoiDataSource wrapped in a FileCacheDataSource. Both methods fill the same parameter keys and
 * differ only in the query and the cache path. Each asks for pageSize entries starting at offset.
 * Each of the three checked exceptions is logged and rethrown unchanged, so callers still see it.
 */
package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.FileCacheDataSource;
import com.sina.hongweibo.datasource.PoiDataSource;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.XmlInfoList;
import com.sina.hongweibo.util.AppUtils;

// 负责加载附近的地点(POI)
public class PoiLoader {

    /**
     * Cache paths for nearby lists and keyword searches; they are public static and mutable, so a
     * change affects every later call.
     */
    public static String poiCacheDir = "/poi_cache";
    public static String poiSearchDir = "/poi_search";

    // 每页读取的条目数
    public static int pageSize = 20;

    /**
     * 读取附近的地点
     * 
     * @param context
     *            runningContext
     * @param user
     *            currentUser
     * @param latitude
     *            当前地址纬度
     * @param longitude
     *            当前地址经度
     * @param offset
     *            页的偏移量
     * @param cacheAllowed
     *            是否需要缓存
     * @throws NetworkException
     * @throws NetworkException2
     * @throws ServerException
     */
    public XmlInfoList loadNearbyPois(Context context, AccountInfo user, double latitude, double longitude, int offset, boolean cacheAllowed) throws NetworkException, NetworkException2, ServerException {
        String cache = poiCacheDir;
        DataParams data = new DataParams();
        data.put("poi_context", context);
        data.put("poi_user", user);
        data.put("poi_lat", Double.valueOf(latitude));
        data.put("poi_lon", Double.valueOf(longitude));
        // Nearby lookups send no keyword, but the key is still present with a null value.
        data.put("poi_query", null);
        // pageSize is read at call time, so a changed static value applies to the next request.
        data.put("poi_num", Integer.valueOf(pageSize));
        data.put("poi_start", Integer.valueOf(offset));

        PoiDataSource poiDataSource = new PoiDataSource();

        try {
            // The last argument is true when caching is allowed or this is the first page:
            // cacheAllowed false with offset 0 gives true, and with offset 20 gives false.
            FileCacheDataSource cacheDataSource = new FileCacheDataSource(context, poiDataSource, cache, cacheAllowed, 2, cacheAllowed || offset == 0 ? true : false);
            return (XmlInfoList) cacheDataSource.load(data);
        } catch (NetworkException e) {
            AppUtils.logException(e);
            throw e;
        } catch (NetworkException2 e) {
            AppUtils.logException(e);
            throw e;
        } catch (ServerException e) {
            AppUtils.logException(e);
            throw e;
        }
    }

    /**
     * 按关键字搜索附近的地点
     * 
     * @param context
     *            runningContext
     * @param user
     *            currentUser
     * @param latitude
     *            当前地址纬度
     * @param longitude
     *            当前地址经度
     * @param query
     *            搜索关键字
     * @param offset
     *            页的偏移量
     * @param cacheAllowed
     *            是否需要缓存
     * @throws NetworkException
     * @throws NetworkException2
     * @throws ServerException
     */
    public XmlInfoList searchPois(Context context, AccountInfo user, double latitude, double longitude, String query, int offset, boolean cacheAllowed) throws NetworkException, NetworkException2, ServerException {
        String cache = poiSearchDir;
        DataParams data = new DataParams();
        data.put("poi_context", context);
        data.put("poi_user", user);
        data.put("poi_lat", Double.valueOf(latitude));
        data.put("poi_lon", Double.valueOf(longitude));
        // The keyword goes under the same key that the nearby lookup leaves null.
        data.put("poi_query", query);
        data.put("poi_num", Integer.valueOf(pageSize));
        data.put("poi_start", Integer.valueOf(offset));

        PoiDataSource poiDataSource = new PoiDataSource();

        try {
            // Unlike loadNearbyPois, this uses the five-argument constructor, so the paging offset
            // has no effect on the cache arguments.
            FileCacheDataSource cacheDataSource = new FileCacheDataSource(context, poiDataSource, cache, cacheAllowed, 2);
            return (XmlInfoList) cacheDataSource.load(data);
        } catch (NetworkException e) {
            AppUtils.logException(e);
            throw e;
        } catch (NetworkException2 e) {
            AppUtils.logException(e);
            throw e;
        } catch (ServerException e) {
            AppUtils.logException(e);
            throw e;
        }
    }

}
