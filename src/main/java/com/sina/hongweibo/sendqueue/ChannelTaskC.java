/*
 * Runnable that holds a manager, a channel and a callback, and when run forwards the channel and
 * callback to the manager's postForward method.
 */
package com.sina.hongweibo.sendqueue;

import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.SettingItem;

class ChannelTaskC implements Runnable {
    final PageInfo callback;
    final SettingItem channel;
    final SendQueueManager owner;

    ChannelTaskC(SendQueueManager sendQueueManager, SettingItem channel, PageInfo response) {
        this.owner = sendQueueManager;
        this.channel = channel;
        this.callback = response;
    }

    public void run() {
        this.owner.postForward(this.channel, this.callback);
    }
}
