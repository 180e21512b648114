/*
 * Reloads the activity's url into its WebView; RegisterHomeWebViewClient posts it to the WebView
 * after a load error.
 */
package com.sina.hongweibo;

class ReloadUrlRunnable implements Runnable {

    final RegisterHomeWebViewClient owner;

    ReloadUrlRunnable(RegisterHomeWebViewClient webViewClient) {
        owner = webViewClient;
    }

    @Override
    public void run() {
        owner.activity.webView.loadUrl(owner.activity.url);
    }

}
