/*
 * Reloads the authorization page into GetAccessTokenActivity's webView; AccessTokenWebClient posts
 * it once after a load error.
 */
package com.sina.hongweibo;

/**
 * ReloadRunnable
 * 重新载入地址
 */
class ReloadRunnable implements Runnable {
    final AccessTokenWebClient client;

    ReloadRunnable(AccessTokenWebClient accessTokenWebClient) {
        this.client = accessTokenWebClient;
    }

    @Override
    public void run() {
        client.activity.webView.loadUrl(client.activity.authorizeUrl);
    }
}
