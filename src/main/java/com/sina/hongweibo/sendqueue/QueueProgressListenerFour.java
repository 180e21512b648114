/*
 * Transfer callback that forwards only progress to the manager, truncating the float to an int
 * (for example 99.5 becomes 99). Start, finish and failure callbacks do nothing.
 */
package com.sina.hongweibo.sendqueue;

import com.sina.hongweibo.net.TransferCallback;

class QueueProgressListenerFour implements TransferCallback {
    final SendQueueManager owner;

    QueueProgressListenerFour(SendQueueManager sendQueueManager) {
        this.owner = sendQueueManager;
    }

    public void onStart(Object response) {
    }

    public void onFinish(Object response) {
    }

    public void onProgress(float progress) {
        this.owner.updateProgress((int) progress);
    }

    public void onFailure(Object description) {
    }
}
