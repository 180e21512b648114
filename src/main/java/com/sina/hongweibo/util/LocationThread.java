/*
 * GPS half of a location lookup, running on its own thread with a looper. run creates a
 * LocationHandler on the main looper or on this thread's looper, depending on owner.mainThread,
 * and schedules the 30-second TimeoutRunnable. It then requests GPS updates delivered on this
 * thread's looper before looping. stopLocating removes the updates, cancels the timeout and quits
 * the looper, which ends run.
 */
package com.sina.hongweibo.util;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import sudroid.DataStructureUtil;

class LocationThread extends Thread {
    final LocationCollector owner;
    final LocationHolder locationHolder = new LocationHolder();
    OpenState state = OpenState.CLOSING;
    /**
     * 超时时间（30秒）
     */
    private int timeoutSeconds = 30;
    Runnable timeoutTask = new TimeoutRunnable(this);
    boolean gpsRequested;
    private LocationListener locationListener = new GpsLocationListener(this);
    Handler handler;
    private Looper looper;

    LocationThread(LocationCollector owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Looper.prepare();
        looper = Looper.myLooper();
        // This local shadows the field. Handler messages and the timeout may run on the main
        // thread, while GPS callbacks stay on this thread's looper.
        Looper looper = owner.mainThread ? Looper.getMainLooper() : this.looper;
        handler = new LocationHandler(this, looper);
        handler.sendEmptyMessage(100);
        // 30 * 1000 = 30000 ms. If nothing stops the thread first, TimeoutRunnable clears the
        // location and finishes with false.
        handler.postDelayed(timeoutTask, timeoutSeconds * 1000);

        requestGpsUpdates(this.looper);

        Looper.loop();
    }

    private void requestGpsUpdates(Looper looper) {
        List<String> providers = owner.locationManager.getProviders(true);
        // gpsRequested stays false when GPS is not an enabled provider, which lets message 300
        // finish the collector at once.
        if (!DataStructureUtil.isEmptyOrNull(providers)
                && providers.contains(LocationManager.GPS_PROVIDER)) {
            gpsRequested = true;

            // Minimum time 0 and minimum distance 0 ask for every update.
            owner.locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 0, 0.0f,
                    locationListener, looper);
        }
    }

    final void stopLocating() {
        if (locationListener != null) {
            owner.locationManager.removeUpdates(locationListener);
            // Nulled after removal so a second stopLocating does not unregister again.
            locationListener = null;
        }
        state = OpenState.CLOSING;
        // The looper is set only once run has started; before that there is no timeout to cancel
        // and no looper to quit.
        if (looper != null) {
            handler.removeCallbacks(timeoutTask);
            looper.quit();
        }
    }

    public void postStop() {
        // Does nothing before run has created the handler.
        if (handler != null) {
            handler.sendEmptyMessage(300);
        }
    }
}
