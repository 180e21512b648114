/*
 * Catches downloads started in the web view. Instead of downloading, it stores the URL, sets
 * backPressed and shows dialog 1, whose confirm and cancel listeners act on the stored URL.
 */
package com.sina.hongweibo;

import android.webkit.DownloadListener;

class BrowserDownloadListener implements DownloadListener {

    final WeiboBrowser browser;

    BrowserDownloadListener(WeiboBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onDownloadStart(final String url, String userAgent,
            final String contentDisposition, final String mimetype,
            long contentLength) {

        browser.backPressed = true;
        browser.pendingUrl = url;
        browser.showDialog(1);

    }

}
