/*
 * Runnable that keeps a send-queue manager, a channel and a callback together, so that running it
 * later calls the manager's postComment with that channel and callback.
 */
package com.sina.hongweibo.sendqueue;

import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.SettingItem;

class ChannelSyncTask implements Runnable {
    final PageInfo callback;
    final SettingItem channel;
    final SendQueueManager owner;

    ChannelSyncTask(SendQueueManager sendQueueManager, SettingItem channel, PageInfo response) {
        this.owner = sendQueueManager;
        this.channel = channel;
        this.callback = response;
    }

    public void run() {
        this.owner.postComment(this.channel, this.callback);
    }
}
