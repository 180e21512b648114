/*
 * Idle listener that stops the service bound to the send-queue action, restricted to this app's
 * package, and then clears the owner's started flag.
 */
package com.sina.hongweibo.sendqueue;

import android.content.Intent;

class StopServiceCallback implements IdleListener {
    final SendQueueManager owner;

    StopServiceCallback(SendQueueManager sendQueueManager) {
        this.owner = sendQueueManager;
    }

    public void onIdle() {
        Intent intent = new Intent("com.sina.hongweibo.action.SEND_QUEUE");
        intent.setPackage(this.owner.appContext.getPackageName());
        this.owner.appContext.stopService(intent);
        this.owner.started = false;
    }
}
