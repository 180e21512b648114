/*
 * WebViewClient that takes over every non-empty URL its WebView tries to load. Known keywords open
 * LookAroundListActivity with a mode extra and set MainTabActivity.currentTabIndex to the same
 * number. welvovo opens the Welcome screen, and any other URL goes to AppUtils.openLink.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.hongweibo.util.AppUtils;

import welvovo.activity.Welcome;

class SquareUrlClient extends WebViewClient {
    final SquareActivity activity;

    SquareUrlClient(SquareActivity activity) {
        this.activity = activity;
    }

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true for every non-empty URL means the WebView never navigates by itself; only
        // a null or empty URL returns false and is left to the WebView.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this.activity, LookAroundListActivity.class);
            if (url.equals("file:///android_asset/guess") || url.equals("guess://")) {
                MainTabActivity.currentTabIndex = 16;
                intent.putExtra("mode", 16);
                this.activity.startActivity(intent);
            } else if (url.equals("file:///android_asset/hotcomment") || url.equals("hotcomment://")) {
                MainTabActivity.currentTabIndex = 14;
                intent.putExtra("mode", 14);
                this.activity.startActivity(intent);
            } else if (url.equals("file:///android_asset/hotforward") || url.equals("hotforward://")) {
                MainTabActivity.currentTabIndex = 11;
                intent.putExtra("mode", 11);
                this.activity.startActivity(intent);
            } else if (url.equals("file:///android_asset/hotword") || url.equals("hotword://")) {
                MainTabActivity.currentTabIndex = 13;
                intent.putExtra("mode", 13);
                this.activity.startActivity(intent);
            } else if (url.equals("file:///android_asset/random") || url.equals("random://")) {
                MainTabActivity.currentTabIndex = 9;
                intent.putExtra("mode", 9);
                this.activity.startActivity(intent);
            } else if (url.equals("file:///android_asset/usermark") || url.equals("usermark://")) {
                MainTabActivity.currentTabIndex = 8;
                intent.putExtra("mode", 8);
                this.activity.startActivity(intent);
            } else if (url.equals("file:///android_asset/userpopular") || url.equals("userpopular://")) {
                MainTabActivity.currentTabIndex = 7;
                intent.putExtra("mode", 7);
                this.activity.startActivity(intent);
            } else if ("file:///android_asset/nearbypeople".equals(url) || url.equals("nearbypeople://")) {
                MainTabActivity.currentTabIndex = 17;
                intent.putExtra("mode", 17);
                this.activity.startActivity(intent);
            } else if ("file:///android_asset/nearbyweibo".equals(url) || url.equals("nearbyweibo://")) {
                MainTabActivity.currentTabIndex = 18;
                intent.putExtra("mode", 18);
                this.activity.startActivity(intent);
            } else if (url.equals("file:///android_asset/welvovo") || url.equals("welvovo://")) {
                // welvovo opens the Welcome screen with no mode set.
                this.activity.startActivity(new Intent(this.activity, Welcome.class));
            } else {
                // Anything unmatched, http links included, is handed to AppUtils.openLink.
                AppUtils.openLink(this.activity, url);
            }
            return true;
        }
        return false;
    }
}
