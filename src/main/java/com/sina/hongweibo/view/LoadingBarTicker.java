/*
 * Each run increments the bar's progress field by one and applies it.
 */
package com.sina.hongweibo.view;

class LoadingBarTicker implements Runnable {

    final LoadingBar bar;

    LoadingBarTicker(LoadingBar loadingBar) {
        this.bar = loadingBar;
    }

    public void run() {
        bar.progress++;
        bar.setProgressValue(bar.progress);
    }

}
