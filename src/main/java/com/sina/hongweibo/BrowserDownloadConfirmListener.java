/*
 * Handles the confirm button of the download dialog by passing the URL stored by
 * BrowserDownloadListener to the system browser, then clearing backPressed.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class BrowserDownloadConfirmListener implements DialogInterface.OnClickListener {

    final WeiboBrowser browser;

    BrowserDownloadConfirmListener(WeiboBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        browser.openInSystemBrowser(browser.pendingUrl);
        browser.backPressed = false;
    }

}
