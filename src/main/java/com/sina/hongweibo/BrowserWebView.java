/*
 * A WebView that switches the browser to full screen on any touch while not full screen and not in
 * topnav mode, and keeps the built-in zoom buttons hidden.
 */
package com.sina.hongweibo;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

class BrowserWebView extends WebView {

    final WeiboBrowser browser;

    BrowserWebView(WeiboBrowser browser, Context context) {
        super(context);
        this.browser = browser;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!browser.fullScreen && !browser.topnavMode) {
            browser.switchToFullscreen();
        }
        boolean res = super.onTouchEvent(event);
        // After the superclass has handled the touch, the private zoom controller is fetched by
        // field name and hidden; a null or other-typed value is skipped.
        Object field = browser.getWebViewField(browser.webView,
                "mZoomButtonsController");
        if (field != null && field instanceof ZoomButtonsController) {
            ((ZoomButtonsController) field).setVisible(false);
        }
        return res;
    }

}
