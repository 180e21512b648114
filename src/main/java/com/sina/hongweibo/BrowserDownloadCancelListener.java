/*
 * Handles the cancel button of the download dialog: it closes the browser unless a reload is
 * pending, and in every case clears the backPressed flag that BrowserDownloadListener set.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class BrowserDownloadCancelListener implements DialogInterface.OnClickListener {

    final WeiboBrowser browser;

    BrowserDownloadCancelListener(WeiboBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!browser.reloadPending) {
            browser.finishActivity();
        }
        browser.backPressed = false;
    }

}
