/*
 * Runnable that calls sendUnreadBroadcast on its UnreadCounter each time it runs.
 */
package com.sina.hongweibo.business;

class UnreadBroadcastTask implements Runnable {
    final UnreadCounter owner;

    UnreadBroadcastTask(UnreadCounter owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.sendUnreadBroadcast();
    }
}
