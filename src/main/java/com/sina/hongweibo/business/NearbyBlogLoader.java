/*
 * Loads nearby weibo posts for the device's position. fetchNearbyBlogs reuses the last fix for
 * later pages. Otherwise it starts a LocationCollector and blocks until NearbyLocatorListener or
 * stopLocator clears locating and notifies waitLock. It then queries NearbyBlogDataSource and
 * drops the caller's own post. locatorLock guards the collector and the stored fix, waitLock
 * guards the locating handshake with the listener, and getNearbyBlogs either reads the local cache
 * only or delegates to fetchNearbyBlogs.
 */
package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.NearbyBlogDataSource;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.NearbyBlogResult;
import com.sina.hongweibo.exception.DataException;
import com.sina.hongweibo.net.NetworkType;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.LocationCollector;
import com.sina.hongweibo.util.LocationHolder;

/**
 * 微博签到数据加载器
 * 
 */
public class NearbyBlogLoader
{
    /**
     * Package-visible so NearbyLocatorListener can synchronize on it and wake blocked fetches.
     */
    final Object waitLock = new Object();
    private LocationCollector locator = null;
    private final Object locatorLock = new Object();
    private LocationHolder lastLocation = null;
    /**
     * True from the moment an update is requested until the listener or stopLocator clears it; it
     * is read under waitLock before waiting.
     */
    boolean locating = false;
    private Context appContext = null;
    private NearbyBlogDataSource blogSource = null;

    public NearbyBlogLoader(Context context)
    {
        appContext = context;
        blogSource = new NearbyBlogDataSource();
    }

    /**
     * 抓取Nearby blog
     */
    public NearbyBlogResult fetchNearbyBlogs(Context context, AccountInfo account, int page, int pagesize,
            boolean isPreLocal, String max_id, String extParam, String sourceType)
    {
        try
        {
            //首页maxId不为空走网络
            if (isPreLocal && max_id != null && !max_id.equals("")) isPreLocal = false;

            // The stored fix is reused only for a non-empty max_id with a valid lastLocation; a
            // null or "" max_id, or no valid fix, triggers a fresh location.
            LocationHolder loc = null;
            //非首页读取缓存的定位数据
            if (max_id != null && !max_id.equals("") && lastLocation != null && lastLocation.isValid())
                loc = lastLocation;
            else
            { //首页，重新定位
                // The order matters: the collector must exist before waitForLocation, otherwise no
                // update is requested, locating stays false and currentLocation returns the
                // previous fix.
                startLocator();
                waitForLocation();
                loc = currentLocation();
            }

            if (loc != null && loc.isValid())
            {
                DataParams dataParams = new DataParams();
                dataParams.put("userblogcontext", context);
                dataParams.put("userblog_lat", loc.latitude + "");
                dataParams.put("userblog_long", loc.longitude + "");
                dataParams.put("userbloguser", account);
                dataParams.put("userblogpage", page);
                dataParams.put("userblogpagesize", pagesize);
                dataParams.put("nearbyblog_prelocal", isPreLocal);
                dataParams.put("nearby_blog_maxid", max_id);
                dataParams.put("nearbyblog_tableid", 0);
                dataParams.put("nearbybloggid", "4");
                dataParams.put("extparam", extParam);
                dataParams.put("sourcetype", sourceType);
                NearbyBlogResult result = (NearbyBlogResult) blogSource.load(dataParams);
                // A null load becomes an empty result before its timeline is scanned.
                if (result == null) result = new NearbyBlogResult();
                //去除自己的微博
                for (int i = result.timeline.mblogs.size() - 1; i >= 0; i--)
                {
                    // Scanning backwards, only the last post whose uid equals account.uid is
                    // removed; earlier posts by the same user stay.
                    if (result.timeline.mblogs.get(i).uid.equals(account.uid))
                    {
                        result.timeline.mblogs.remove(i);
                        break;
                    }
                }
                return result;
            } else
            {
                // Both network states raise the same DataException, so callers cannot tell the
                // cases apart by message.
                if (NetworkUtils.getNetworkType(context) == NetworkType.NOTHING)
                {
                    throw new DataException("Can't find your location");
                } else
                {
                    throw new DataException("Can't find your location");
                }
            }
        } catch (Throwable t)
        {
            // Every Throwable, including the DataException above and any checked exception from
            // loading, propagates unchanged through rethrow without being declared.
            throw rethrow(t);
        }
    }

    /**
     * @param isOnlylocal
     *            是否只读取本地缓存
     */
    public NearbyBlogResult getNearbyBlogs(Context context, AccountInfo account, int page, int pagesize,
            boolean isPreLocal,
            boolean isOnlylocal, String max_id, String extParam, String sourceType)
    {
        //只需本地缓存
        if (isOnlylocal)
        {
            DataParams dataParams = new DataParams();
            dataParams.put("userblogcontext", context);
            dataParams.put("userbloguser", account);
            dataParams.put("nearbyblog_tableid", 0);
            dataParams.put("nearbybloggid", "4");
            dataParams.put("nearbyblogonlylocal", true);
            dataParams.put("extparam", extParam);
            dataParams.put("sourcetype", sourceType);
            NearbyBlogResult blogResult = (NearbyBlogResult) blogSource.load(dataParams);
            return blogResult;
        }
        return fetchNearbyBlogs(context, account, page, pagesize, isPreLocal, max_id, extParam, sourceType);
    }

    /**
     * 开启定位
     */
    private void startLocator()
    {
        synchronized (locatorLock)
        {
            // Created at most once until stopLocator clears it, using the application context and
            // a listener tied to this loader.
            if (locator == null) locator = new LocationCollector(this.appContext.getApplicationContext(),
                    new NearbyLocatorListener(this));
        }
    }

    /**
     * 等待定位返回
     */
    private void waitForLocation()
    {
        try
        {
            synchronized (locatorLock)
            {
                // A second caller arriving while locating is already true does not request again,
                // but still waits below for the same result.
                if (!locating && locator != null)
                {
                    locating = true;
                    locator.requestUpdate();
                }
            }

            //定位成功后不锁的
            synchronized (waitLock)
            {
                // The wait is entered only if locating is still true once waitLock is held, so a
                // fix that finished first does not block; a single wakeup ends the wait without
                // rechecking.
                if (locating) NearbyBlogLoader.this.waitLock.wait();
            }
        } catch (InterruptedException ex)
        {
            // On interrupt the flag is restored and the method returns, leaving currentLocation to
            // read whatever fix exists.
            ex.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 返回当前定位结果
     */
    private LocationHolder currentLocation()
    {
        synchronized (locatorLock)
        {
            if (locator != null)
            {
                // Once stopLocator has cleared the collector, the previous lastLocation is
                // returned, which may be null.
                lastLocation = locator.getLocation();
            }
        }
        return lastLocation;
    }

    /**
     * 停止定位
     */
    public void stopLocator()
    {
        // Waiters are released after the locator is stopped, so a blocked fetch returns instead
        // of hanging. The next first-page fetch creates a new locator.
        synchronized (locatorLock)
        {
            if (locator != null)
            {
                locator.stop();
                locator = null;
            }
        }

        synchronized (waitLock)
        {
            locating = false;
            NearbyBlogLoader.this.waitLock.notifyAll();
        }
    }

    /**
     * 不声明地重新抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The unchecked cast lets a checked Throwable leave without a throws clause; the
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }

}
