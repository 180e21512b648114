/*
 * Fetches nearby users from UserInfoDataSource. fetchUserInfo needs a device fix. For the first
 * page, or when no valid fix is stored, it starts a LocationCollector and blocks in locateAndWait
 * until UserInfoLocatorListener or stopLocator clears locating and notifies waitLock; later pages
 * reuse lastLocation. fetchUserInfoAt skips location and uses the given coordinates, and both drop
 * the caller's own entry from the response.
 */
package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.UserInfoDataSource;
import com.sina.hongweibo.exception.DataException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.XmlResponse;
import com.sina.hongweibo.net.NetworkType;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.LocationCollector;
import com.sina.hongweibo.util.LocationHolder;

/**
 * 附近的人接口读取器
 * 
 */
public class UserInfoLoader
{
    /**
     * Package-visible so UserInfoLocatorListener can synchronize on it; it guards locating for the
     * wait handshake.
     */
    final Object waitLock = new Object();
    boolean locating = false;
    /**
     * Guarded by locatorLock; null until startLocator and again after stopLocator.
     */
    private LocationCollector locator = null;
    private Object locatorLock = new Object();
    private LocationHolder lastLocation = null;
    private Context appContext = null;
    private final double pi;
    private final double earthRadius;

    public UserInfoLoader(Context context)
    {
        pi = 3.141592653589793;
        earthRadius = 6.371229E06;
        appContext = context;
    }

    /**
     * Requests an update only if a locator exists, then blocks while locating, until the listener
     * or stopLocator clears the flag, or an interrupt ends the wait. It returns the locator's fix,
     * or the previous one if the locator is gone.
     */
    private LocationHolder locateAndWait()
    {
        synchronized (locatorLock)
        {
            if (locator != null)
            {
                // Without a prior startLocator, locating stays false, the wait below is skipped
                // and lastLocation comes back unchanged.
                locating = true;
                locator.requestUpdate();
            }
        }

        try
        {
            // The loop rechecks locating after each wakeup, so only a cleared flag ends the wait.
            synchronized (waitLock)
            {
                while (locating) waitLock.wait();
            }
        } catch (InterruptedException ex)
        {
            ex.printStackTrace();
            Thread.currentThread().interrupt();
        }

        synchronized (locatorLock)
        {
            if (locator != null)
            {
                lastLocation = locator.getLocation();
            }
        }

        return lastLocation;
    }

    public XmlResponse fetchUserInfo(Context context, AccountInfo account, int page, int pagesize, String extParam,
            String sourceType)
    {
        try
        {
            //首页(page＝1)，重新定位, 非首页读取缓存的定位数据
            LocationHolder loc = null;
            // For example, page 3 with a valid lastLocation reuses it, while page 0 or 1, or a
            // missing or invalid fix, relocates.
            if (page <= 1 || lastLocation == null || !lastLocation.isValid())
            {
                // startLocator must come before locateAndWait so that a collector exists to
                // request an update.
                startLocator();
                loc = locateAndWait();
            } else loc = lastLocation;

            //与服务器交互，拉取数据
            if (loc != null && loc.isValid())
            {
                DataParams dataParams = new DataParams();
                dataParams.put("userinfocontext", context);
                dataParams.put("userinfo_lat", loc.latitude + "");
                dataParams.put("userinfo_long", loc.longitude + "");
                dataParams.put("userinfouser", account);
                dataParams.put("userinfogetmode", 1);
                dataParams.put("userinfopage", page);
                dataParams.put("userinfopagesize", pagesize);
                dataParams.put("extparam", extParam);
                dataParams.put("sourcetype", sourceType);
                UserInfoDataSource dataSource = new UserInfoDataSource();
                XmlResponse result = dataSource.loadUserInfo(dataParams);
                // A null response becomes an empty XmlResponse before its document is scanned.
                if (result == null) result = new XmlResponse();
                //去除自己
                for (int i = result.document.infos.size() - 1; i >= 0; i--)
                {
                    // Scanning backwards, only the last entry whose uid equals account.uid is
                    // removed.
                    if (result.document.infos.get(i).uid.equals(account.uid))
                    {
                        result.document.infos.remove(i);
                        break;
                    }
                }
                return result;
            } else
            {
                // Both branches throw the same message regardless of network state.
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
            // rethrow lets every Throwable, including checked ones, leave unchanged without a
            // throws clause.
            throw rethrow(t);
        }
    }

    /**
     * Ignores the locator and lastLocation entirely; the coordinates are sent as strings built by
     * concatenation, so 39.9 becomes "39.9".
     */
    public XmlResponse fetchUserInfoAt(Context context, AccountInfo account, double latitude, double longitude,
            int page, int pagesize, String extParam, String sourceType)
    {
        UserInfoDataSource dataSource = new UserInfoDataSource();
        DataParams dataParams = new DataParams();
        dataParams.put("userinfocontext", context);
        dataParams.put("userinfo_lat", latitude + "");
        dataParams.put("userinfo_long", longitude + "");
        dataParams.put("userinfouser", account);
        dataParams.put("userinfogetmode", 1);
        dataParams.put("userinfopage", page);
        dataParams.put("userinfopagesize", pagesize);
        dataParams.put("extparam", extParam);
        dataParams.put("sourcetype", sourceType);
        XmlResponse result = dataSource.loadUserInfo(dataParams);
        if (result == null) result = new XmlResponse();
        //去除自己
        for (int i = result.document.infos.size() - 1; i >= 0; i--)
        {
            if (result.document.infos.get(i).uid.equals(account.uid))
            {
                result.document.infos.remove(i);
                break;
            }
        }
        return result;
    }

    /**
     * 开启定位
     */
    public void startLocator()
    {
        synchronized (locatorLock)
        {
            // Created at most once until stopLocator clears it, with the application context and a
            // listener bound to this loader.
            if (locator == null) locator = new LocationCollector(this.appContext.getApplicationContext(),
                    new UserInfoLocatorListener(this));
        }
    }

    /**
     * 停止定位
     */
    public void stopLocator()
    {
        // Wakes every waiting thread after the locator is cleared. A woken locateAndWait then
        // finds no locator and returns the last fix.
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
            waitLock.notifyAll();
        }
    }

    /**
     * 不声明地重新抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The unchecked cast hides the checked type from the compiler; the RuntimeException return
        // type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
