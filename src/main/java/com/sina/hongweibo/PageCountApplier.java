/*
 * Runs on the UI thread after PageCountLoader and hands the loaded account's attitude list and
 * version to the header's setExpressList.
 */
package com.sina.hongweibo;

class PageCountApplier implements Runnable {
    final PageCountLoader loader;

    PageCountApplier(PageCountLoader pagecountloader) {
        loader = pagecountloader;
    }

    public void run() {
        loader.activity.headerView.setExpressList(loader.activity.pendingStatus.getAttitudeList(), loader.activity.pendingStatus.getVer());
    }
}
