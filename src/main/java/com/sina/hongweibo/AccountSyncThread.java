package com.sina.hongweibo;

import com.sina.hongweibo.i.push.PushSettings;
import com.sina.hongweibo.i.push.SourceRegistry;

/**
 * Syncs device info for the adopted user off the receiver's thread, then refreshes unread counts.
 */
class AccountSyncThread extends Thread {
    final PushSettings settings;

    final SourceRegistry pushManager;

    final PushReceiver receiver;

    AccountSyncThread(PushReceiver receiver2, PushSettings settings2, SourceRegistry pushManager2) {
        this.receiver = receiver2;
        this.settings = settings2;
        this.pushManager = pushManager2;
    }

    public void run() {
        if (this.receiver.service.currentUser != null) {
            // Device info is rewritten only when none is stored or it belongs to another user id.
            if (this.settings.getDeviceInfo() == null || !this.receiver.service.currentUser.uid.equals(this.settings.getDeviceInfo().uid)) {
                this.settings.setDeviceInfo(this.receiver.service.currentUser);
            }
        }
        // Runs even when there is no current user.
        this.pushManager.getDefaultSource().getCachedUnread();
    }
}
