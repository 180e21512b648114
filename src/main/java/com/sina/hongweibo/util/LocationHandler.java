/*
 * Handles LocationThread's control messages, under the collector's lock, on the looper chosen in
 * LocationThread.run. Message 200 settles a GPS fix against the state of the collector and its
 * scanTask, then stops locating. Message 300 finishes and stops the collector with false, but only
 * when no GPS updates were requested.
 */
package com.sina.hongweibo.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LocationHandler extends Handler {
    final LocationThread owner;

    LocationHandler(LocationThread owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                synchronized (owner.owner.lock) {
                    // While the collector is opening and scanTask is no longer opening, the GPS
                    // fix applies only if the collector has no valid location yet. In every other
                    // opening case, a running scanTask is stopped and the GPS fix wins.
                    if (owner.owner.state == OpenState.OPENING) {
                        if (owner.owner.scanTask != null
                                && owner.owner.scanTask.state != OpenState.OPENING) {
                            if (!owner.owner.location.isValid()) {
                                owner.owner.setLocation(owner.locationHolder);
                                owner.owner.finish(owner.owner.enabled);
                            }
                            owner.owner.scanTask = null;
                        } else {
                            if (owner.owner.scanTask != null) {
                                owner.owner.scanTask.stop();
                                owner.owner.scanTask = null;
                            }
                            owner.owner.setLocation(owner.locationHolder);
                            owner.owner.finish(owner.owner.enabled);
                        }
                    } else {
                        // Once the collector is closing, the GPS fix is dropped. Only the scanTask
                        // reference is cleared, and the task is stopped first if it is still
                        // opening.
                        if (owner.owner.scanTask != null
                                && owner.owner.scanTask.state != OpenState.OPENING) {
                            owner.owner.scanTask = null;
                        } else if (owner.owner.scanTask != null) {
                            owner.owner.scanTask.stop();
                            owner.owner.scanTask = null;
                        }
                    }
                    // Removes the GPS listener, cancels the timeout and quits the thread's looper,
                    // on every 200 path.
                    owner.stopLocating();
                }
                break;
            case 300:
                // When GPS was requested, the outcome is left to GPS messages or the timeout.
                if (!owner.gpsRequested) {
                    synchronized (owner.owner.lock) {
                        owner.owner.finish(false);
                        owner.owner.stop();
                    }
                }
                break;
        }
    }
}
