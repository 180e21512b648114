package com.sina.hongweibo;

import com.sina.hongweibo.facade.BusinessFacade;

class PageCountLoader implements Runnable {
    final DetailWeiboActivity activity;

    PageCountLoader(DetailWeiboActivity detailweiboactivity) {
        activity = detailweiboactivity;
    }

    /**
     * Runs off the UI thread and reaches the header only through runOnUiThread. That happens only
     * when the saved attitude list has a version above 2; for example, version 3 sets lastMaxIdInt
     * to 3.
     */
    public void run() {
        activity.pendingStatus = BusinessFacade.getInstance(activity.getApplicationContext()).getAccount();
        if (activity.pendingStatus == null || activity.pendingStatus.getAttitudeList() == null)
        {
            return;
        }
        if (activity.pendingStatus.getVer() > 2) {
            activity.lastMaxIdInt = activity.pendingStatus != null ? activity.pendingStatus.getVer() : 2;
            activity.runOnUiThread(new PageCountApplier(this));
        }
    }
}
