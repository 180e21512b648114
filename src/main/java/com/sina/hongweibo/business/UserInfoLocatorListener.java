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
     * locating is cleared under the same lock before notifyAll, so every thread waiting in
     * locateAndWait wakes, and one that has not yet reached wait does not block.
     */
    @Override
    public void onLocationFinished()
    {
        synchronized (loader.waitLock)
        {
            loader.locating = false;
            loader.waitLock.notifyAll();
        }
    }

    @Override
    public void onLocationStart()
    {
    }
}
