/*
 * Thread holding a SplashActivity whose run calls NetEngineFactory.getInstance(), so whatever that
 * factory call does happens on this thread rather than on the caller's.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.net.NetEngineFactory;

class InitThread extends Thread {
    final SplashActivity activity;

    InitThread(SplashActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable, java.lang.Thread
    public void run() {
        NetEngineFactory.getInstance();
    }
}
