package com.sina.hongweibo;

import com.sina.hongweibo.facade.BusinessFacade;

class PageCountLoader implements Runnable {
    final DetailWeiboActivity activity;

    PageCountLoader(DetailWeiboActivity detailweiboactivity) {
        activity = detailweiboactivity;
    }

    /**
     * Runs off the UI thread and reaches the header only through runOnUiThread. That happens only
     * when the account has pages and more than two of them; for example, 3 pages sets defaultTab
     * to 3.
     */
    public void run() {
        activity.pendingStatus = BusinessFacade.getInstance(activity.getApplicationContext()).getAccount();
        if (activity.pendingStatus == null || activity.pendingStatus.getPages() == null)
        {
            return;
        }
        if (activity.pendingStatus.getPageCount() > 2) {
            activity.defaultTab = activity.pendingStatus != null ? activity.pendingStatus.getPageCount() : 2;
            activity.runOnUiThread(new PageCountApplier(this));
        }
    }
}
