/*
 * Retries a failed page. It reloads the browser's current url through loadUrlWithHeaders and
 * clears errorShown, so the next onPageFinished hides the error layout.
 */
package com.sina.hongweibo;

import android.view.View;

class BrowserReloadClickListener implements View.OnClickListener {

    final WeiboBrowser browser;

    BrowserReloadClickListener(WeiboBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View arg0) {
        WeiboBrowser.loadUrlWithHeaders(browser.getApplication(), browser.url, browser.webView);
        browser.errorShown = false;
    }

}
