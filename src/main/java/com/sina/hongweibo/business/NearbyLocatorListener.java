/*
 * Reports location results back to NearbyBlogLoader: a finished fix clears locating under waitLock
 * and wakes every waiting thread, while a started fix does nothing.
 */
package com.sina.hongweibo.business;

import com.sina.hongweibo.util.StatusListener;

/**
 * 定位监听器
 * 
 */
class NearbyLocatorListener implements StatusListener
{
    final NearbyBlogLoader loader;

    NearbyLocatorListener(NearbyBlogLoader loader)
    {
        this.loader = loader;
    }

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
