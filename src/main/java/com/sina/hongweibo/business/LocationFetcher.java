/*
 * Finds users near the device's current position. getNearbyUsers reuses the stored location for up
 * to a minute. Otherwise it lazily creates a LocationCollector, asks it for an update and blocks
 * the calling thread on waitLock until LocationWaitCallback or release clears the locating flag.
 * The location read afterwards is sent with the account to UserDetailDataSource, and the caller's
 * own entry is dropped from the result. locatorLock guards the locator; waitLock guards locating,
 * which the callback also writes.
 */
package com.sina.hongweibo.business;

import android.content.Context;

import com.sina.hongweibo.datasource.DataParams;
import com.sina.hongweibo.datasource.UserDetailDataSource;
import com.sina.hongweibo.exception.DataException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.FriendResponse;
import com.sina.hongweibo.model.User2;
import com.sina.hongweibo.net.NetworkType;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.LocationCollector;
import com.sina.hongweibo.util.LocationHolder;

public class LocationFetcher {
    /**
     * Time of the last granted request; zero means none yet, so the first call always asks for a
     * fresh fix.
     */
    private long lastRequestTime;
    final Object waitLock = new Object();
    boolean locating = false;
    private LocationHolder location;
    private LocationCollector locator = null;
    private Object locatorLock = new Object();
    private Context context;

    public LocationFetcher(Context appContext) {
        this.context = appContext;
    }

    // make sure locator != null
    private LocationHolder waitForLocation() {
        // With no locator, locating is not set here, so the wait below ends at once if the flag is
        // already false.
        synchronized (locatorLock) {
            if (locator != null) {
                locating = true;
                locator.requestUpdate();
            }
        }

        try {
            synchronized (waitLock) {
                while (locating) {
                    waitLock.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag, then still reads whatever location the locator holds.
            Thread.currentThread().interrupt();
        }

        synchronized (locatorLock) {
            if (locator != null)
                location = locator.getLocation();
        }
        return location;
    }

    // create the locator if needed
    private void startLocator() {
        synchronized (locatorLock) {
            if (locator == null) {
                locator = new LocationCollector(context.getApplicationContext(), new LocationWaitCallback(this));
            }
        }
    }

    private boolean shouldRequestLocation() {
        // Stamps the time only when it returns true: the first call gives true, a call 30 s later
        // false, and one 61 s after the first true.
        if (lastRequestTime == 0 || System.currentTimeMillis() - lastRequestTime > 60 * 1000) {
            lastRequestTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public FriendResponse getNearbyUsersAt(Context context, AccountInfo user, double latitude, double longitude, int pageSize) {
        return null;
    }

    public FriendResponse getNearbyUsers(Context context, AccountInfo user, int pageSize, String cache) throws DataException {
        LocationHolder fetchedLocation;

        if (shouldRequestLocation() || location == null || !location.isValid()) {
            startLocator();
            fetchedLocation = waitForLocation();
        } else {
            fetchedLocation = location;
        }

        if (fetchedLocation != null && fetchedLocation.isValid()) {
            UserDetailDataSource userDS = new UserDetailDataSource();
            DataParams data = new DataParams();
            data.put("userinfocontext", context);
            // Coordinates are sent as decimal strings built by string concatenation.
            data.put("userinfo_lat", fetchedLocation.latitude + "");
            data.put("userinfo_long", fetchedLocation.longitude + "");
            data.put("userinfouser", user);
            data.put("userinfopagesize", Integer.valueOf(pageSize));
            data.put("extparam", cache);

            FriendResponse response = userDS.loadUserDetail(data);
            if (response == null) {
                response = new FriendResponse();
            }

            // make sure there is no withself
            for (int i = response.users.size() - 1; i >= 0; i--) {
                // Scans from the end and stops at the first match, so at most one entry with the
                // caller's uid is removed.
                if (((User2) response.users.get(i)).getUserId().equals(user.uid)) {
                    response.users.remove(i);
                    break;
                }
            }

            return response;
        } else {
            NetworkType nt = NetworkUtils.getNetworkType(context);
            if (nt == NetworkType.NOTHING) {
                throw new DataException("Can't find your location");
            } else {
                throw new DataException("Can't find your location");
            }

        }
    }

    public void release() {
        // Stops and drops the locator, then clears locating and wakes all waiters, so a thread
        // blocked in waitForLocation returns; it reads no new location because locator is now
        // null.
        synchronized (locatorLock) {
            if (locator != null) {
                locator.stop();
                locator = null;
            }
        }
        synchronized (waitLock) {
            locating = false;
            waitLock.notifyAll();
        }
    }
}
