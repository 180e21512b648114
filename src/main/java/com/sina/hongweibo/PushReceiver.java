package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.hongweibo.i.push.PushSettings;
import com.sina.hongweibo.i.push.SourceRegistry;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

/**
 * Dispatches the service's broadcasts by action; only the first matching branch runs.
 */
class PushReceiver extends BroadcastReceiver {
    final PushService service;

    PushReceiver(PushService service2) {
        this.service = service2;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PushSettings settings = PushSettings.getInstance(this.service.getApplication());
        SourceRegistry pushManager = SourceRegistry.getInstance(this.service.getApplication());
        if (Constants.actionUpdated.equals(action)) {
            // 10005 is used when the intent names no key.
            int key = intent.getIntExtra("NOTIFY_KEY", 10005);
            // With a selection extra the notification is cancelled only when it is false; without
            // it, the notification is always cancelled.
            if (intent.hasExtra("selection")) {
                if (!intent.getBooleanExtra("selection", false) && this.service.notificationManager != null) {
                    this.service.notificationManager.cancel(key);
                }
            } else {
                if (this.service.notificationManager != null) {
                    this.service.notificationManager.cancel(key);
                }
                // NotifyManager maps 10002 to newComments.
                if (key == 10002) {
                    NotifyManager.getInstance().resetCounter(10002);
                }
            }
        } else if (Constants.actionSwitchUserDone.equals(action)) {
            // Both a config and a token are required; otherwise the switch is ignored entirely.
            if (AppState.currentConfig != null && AppState.currentToken != null) {
                NotifyManager.getInstance().resetAll();
                // Stamps setting_changed_time, which PushRegisterTask2 sends with type 1 requests.
                PushSettings.getInstance(this.service.getApplication()).getPrefs().edit()
                        .putLong("setting_changed_time", System.currentTimeMillis()).commit();
                if (this.service.currentUser == null) {
                    this.service.currentUser = AppState.currentConfig;
                    if (this.service.isPushEnabled()) {
                        this.service.syncCurrentUser();
                        // Device info and the unread refresh are done on a separate thread.
                        new AccountSyncThread(this, settings, pushManager).start();
                    }
                } else {
                    String prevId = this.service.currentUser.uid;
                    // The outgoing user is saved as account info before currentUser may be
                    // replaced.
                    settings.setAccountInfo(this.service.currentUser);
                    // The swap happens only when the old id is non-empty and differs from the new
                    // config's id; otherwise currentUser stays as it was.
                    if (!TextUtils.isEmpty(prevId) && !prevId.equals(AppState.currentConfig.uid)) {
                        this.service.currentUser = AppState.currentConfig;
                        if (this.service.isPushEnabled()) {
                            this.service.syncCurrentUser();
                            settings.setDeviceInfo(this.service.currentUser);
                            pushManager.getDefaultSource().getCachedUnread();
                        }
                    }
                }
            }
        } else if (Constants.actionNoUser.equals(action)) {
            this.service.currentUser = null;
            pushManager.getCache();
        } else if (Constants.actionPushSettingChanged.equals(action)) {
            if (this.service.isPushEnabled()) {
                // Drops a pending retry (what = 5) and resets attemptCount so the upload below is
                // not repeated by the retry.
                if (this.service.stateListener.hasMessages(5)) {
                    this.service.attemptCount = 0;
                    this.service.stateListener.removeMessages(5);
                }
                this.service.uploadDeviceId();
            }
        } else if (Constants.actionAutoRemind.equals(action)) {
            // false turns reminders off and cancels notifications; true turns them back on and
            // refreshes counters.
            boolean restore = intent.getBooleanExtra("selection", false);
            if (this.service.isPushEnabled()) {
                if (!restore) {
                    this.service.remindEnabled = false;
                    this.service.cancelNotifications(0);
                    this.service.currentUser = AppState.currentConfig;
                    this.service.uploadDeviceId();
                } else {
                    this.service.remindEnabled = true;
                    if (this.service.currentUser == null) {
                        this.service.currentUser = AppState.currentConfig;
                    }
                    this.service.getCurrentConversation().getCounters();
                    this.service.uploadDeviceId();
                }
            }
        } else if ("com.sina.hongweibo.intent.action.restart".equals(action)) {
            this.service.cancelNotifications(0);
        } else if (Constants.actionDeleteCurrentUser.equals(action)) {
            settings.setAccountInfo(this.service.currentUser);
            this.service.currentUser = null;
            settings.setDeviceInfo(this.service.currentUser);
            if (this.service.isPushEnabled() && this.service.remindEnabled) {
                pushManager.getCache();
            }
        } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
            this.service.isActive = false;
            settings.setPushEnabled(false);
        } else if ("android.intent.action.SCREEN_ON".equals(action)) {
            // Screen-on counts as active only when the keyguard is not up; USER_PRESENT covers the
            // unlock that follows.
            if (!this.service.keyguardManager.inKeyguardRestrictedInputMode()) {
                this.service.isActive = true;
                settings.setPushEnabled(true);
            }
        } else if ("android.intent.action.USER_PRESENT".equals(action)) {
            this.service.isActive = true;
            settings.setPushEnabled(true);
        } else if (Constants.actionBackToForeground.equals(action)) {
            // The foreground broadcast clears isRunning and passes 1; the background one sets it
            // and passes 0.
            PushService.isRunning = false;
            this.service.startBackgroundTask(1);
        } else if (Constants.actionBackToBackground.equals(action)) {
            PushService.isRunning = true;
            this.service.startBackgroundTask(0);
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            // Holds the isNetworkConnected result, which is true for any connection type, not only
            // Wi-Fi.
            boolean wifiConnected = NetworkUtils.isNetworkConnected(context);
            // Counters refresh when a connection exists and either it is not Wi-Fi or the service
            // is inactive.
            if ((!AppUtils.isWifiNetwork(this.service.getApplicationContext()) || !this.service.isActive) && wifiConnected) {
                this.service.getCurrentConversation().getCounters();
            }
        }
    }
}
