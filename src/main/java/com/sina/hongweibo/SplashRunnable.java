/*
 * Runnable whose run asks the SplashActivity it was built with to open the main screen.
 */
package com.sina.hongweibo;

class SplashRunnable implements Runnable {
    final SplashActivity activity;

    SplashRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.openMainScreen();
    }
}
