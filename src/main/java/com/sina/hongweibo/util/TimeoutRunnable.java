/*
 * Timeout action posted by LocationThread: under the collector's lock it clears the location,
 * finishes with false and stops the collector.
 */
package com.sina.hongweibo.util;

class TimeoutRunnable implements Runnable {
    final LocationThread owner;

    TimeoutRunnable(LocationThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner.owner.lock) {
            owner.owner.clearLocation();
            owner.owner.finish(false);
            owner.owner.stop();
        }
    }
}
