/*
 * Runnable that loads GetAccessTokenActivity's authorizeUrl into its webView on the thread that
 * runs it.
 */
package com.sina.hongweibo;

/**
 * LoadUrlRunnable
 * 地址装载 
 */
class LoadUrlRunnable implements Runnable {
    final GetAccessTokenActivity activity;

    LoadUrlRunnable(GetAccessTokenActivity outer) {
        super();
        activity = outer;
    }

    @Override
    public void run() {
        activity.webView.loadUrl(activity.authorizeUrl);
    }
}
