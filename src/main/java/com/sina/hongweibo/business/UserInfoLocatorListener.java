package com.sina.hongweibo.business;

import com.sina.hongweibo.util.StatusListener;

/**
 * 定位监听器
 * 
 */
class UserInfoLocatorListener implements StatusListener
{
    final UserInfoLoader loader;

    UserInfoLocatorListener(UserInfoLoader loader)
    {
        this.loader = loader;
    }

    /**
     * notify wakes only one thread waiting in locateAndWait. Any others keep waiting until
     * stopLocator calls notifyAll.
     */
    @Override
    public void onLocationFinished()
    {
        synchronized (loader.waitLock)
        {
            loader.waitLock.notify();
        }
    }

    @Override
    public void onLocationStart()
    {
    }
}
