/*
 * Receives locator events for a LocationFetcher: when location finishes it clears the owner's
 * locating flag under waitLock and wakes every waiting thread; the start event does nothing.
 */
package com.sina.hongweibo.business;

import com.sina.hongweibo.util.StatusListener;

class LocationWaitCallback implements StatusListener {
    final LocationFetcher owner;

    LocationWaitCallback(LocationFetcher owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationFinished() {
        synchronized (owner.waitLock) {
            owner.locating = false;
            owner.waitLock.notifyAll();
        }
    }

    @Override
    public void onLocationStart() {
    }
}
