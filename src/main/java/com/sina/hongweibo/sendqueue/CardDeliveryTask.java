/*
 * Runnable that holds a send-queue manager, a card and a callback, and on run passes the card and
 * callback to the manager's postWeibo method.
 */
package com.sina.hongweibo.sendqueue;

import com.sina.hongweibo.model.LocationInfo;
import com.sina.hongweibo.model.PageInfo;

class CardDeliveryTask implements Runnable {
    final LocationInfo card;
    final PageInfo callback;
    final SendQueueManager owner;

    CardDeliveryTask(SendQueueManager sendQueueManager, LocationInfo weibo, PageInfo response) {
        this.owner = sendQueueManager;
        this.card = weibo;
        this.callback = response;
    }

    public void run() {
        this.owner.postWeibo(this.card, this.callback);
    }
}
