/*
 * When run, asks an AppDetailActivity to request the first page of comments.
 */
package com.sina.hongweibo.appmarket.activity;

class LoadRunnable implements Runnable {
    final AppDetailActivity activity;

    LoadRunnable(AppDetailActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.requestComments(1);
    }
}
