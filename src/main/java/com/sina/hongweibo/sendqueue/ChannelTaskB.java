/*
 * Runnable that holds a manager, a channel and a callback, and when run forwards the channel and
 * callback to the manager's postRepost method.
 */
package com.sina.hongweibo.sendqueue;

import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.SettingItem;

class ChannelTaskB implements Runnable {
    final PageInfo callback;
    final SettingItem channel;
    final SendQueueManager owner;

    ChannelTaskB(SendQueueManager sendQueueManager, SettingItem channel, PageInfo response) {
        this.owner = sendQueueManager;
        this.channel = channel;
        this.callback = response;
    }

    public void run() {
        this.owner.postRepost(this.channel, this.callback);
    }
}
