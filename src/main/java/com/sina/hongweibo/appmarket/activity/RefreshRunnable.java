/*
 * Posted by AppDetailReceiver with a two-second delay. When run, it reloads the first comment page
 * of the receiver's activity.
 */
package com.sina.hongweibo.appmarket.activity;

class RefreshRunnable implements Runnable {
    final AppDetailReceiver receiver;

    RefreshRunnable(AppDetailReceiver r) {
        receiver = r;
    }

    @Override
    public void run() {
        receiver.activity.requestComments(1);
    }
}
