/*
 * Thread that, when waitForSplash is false, checks whether the splash activity's shortcut is
 * installed and creates it if not; when waitForSplash is true, it does nothing.
 */
package com.sina.hongweibo;

class SplashWaitThread extends Thread {
    final SplashActivity splashActivity;
    final boolean waitForSplash;

    SplashWaitThread(SplashActivity splash, boolean isWaiting) {
        this.splashActivity = splash;
        this.waitForSplash = isWaiting;
    }

    @Override // java.lang.Runnable, java.lang.Thread
    public void run() {
        if (!this.waitForSplash && !this.splashActivity.isShortcutInstalled()) {
            this.splashActivity.createShortcut();
        }
    }
}
