/*
 * Callback for a push request. On failure it schedules a retry message with exponential backoff on
 * the service's handler. On success it records the time and resets the backoff.
 */
package com.sina.hongweibo;

import android.content.SharedPreferences;
import android.os.Message;

import com.sina.hongweibo.i.push.Callback;

class PushHeartbeatCallback implements Callback {

    final PushService service;
    final SharedPreferences preferences;

    PushHeartbeatCallback(PushService host, SharedPreferences pref) {
        service = host;
        preferences = pref;
    }

    @Override
    public void onFailure(Object result) {

        long delay = 10 * 60 * 1000;
        if (service.attemptCount <= 30) {
            // The delay is 30 s times 2^attemptCount, capped at 10 min. Attempts 0 to 4 give 30,
            // 60, 120, 240 and 480 s; from attempt 5 on the cap applies. Past 30 attempts the
            // count stops rising and the delay stays at 10 min.
            delay = (long) Math.pow(2, service.attemptCount) * 30 * 1000;
            if (delay >= 10 * 60 * 1000) {
                delay = 10 * 60 * 1000;
            }
            service.attemptCount++;
        }
        // 延迟重试
        Message msg = new Message();
        msg.what = 5;
        service.stateListener.sendMessageDelayed(msg, delay);
    }

    @Override
    public void onSuccess() {
        preferences.edit().putLong("setting_changed_time", System.currentTimeMillis())
                .commit();
        service.attemptCount = 0;
        // Removes any pending retry message with what 5, so a success cancels a scheduled retry.
        service.stateListener.removeMessages(5);
    }

}
