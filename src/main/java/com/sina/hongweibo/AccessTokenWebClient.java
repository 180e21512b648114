/*
 * Watches the authorization WebView of GetAccessTokenActivity and closes that activity once a load
 * starts at the activity's redirectUri. A redirect that carries access_token and remind_in
 * produces a RESULT_OK intent holding the token fields, or RESULT_CANCELED when the token is
 * empty. A redirect that carries error_code and error_description shows the description as a toast
 * and returns RESULT_OK with a getAccessToken flag. A load error triggers one reload through
 * ReloadRunnable, gated by the static GetAccessTokenActivity.requestCount, and an SSL error stops
 * the load.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

/**
 * 获取Access Token时处理WebView时的帮助类
 */
class AccessTokenWebClient extends WebViewClient {
    
	//获得外部App的引用
    final GetAccessTokenActivity activity;

    AccessTokenWebClient(GetAccessTokenActivity outer) {
        super();
        activity = outer;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Leaves navigation to the default WebView handling, so redirects load normally and reach
        // onPageStarted.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Only loads whose URL begins with redirectUri are examined; every other page of the
        // authorization flow passes through untouched.
        if (url.startsWith(activity.redirectUri)) {
            Bundle bundle = AppUtils.parseUrlParams(url);
            // Both markers are matched as substrings of the whole URL, so a URL such as
            // redirect?access_token=abc&remind_in=3600&uid=1 passes, while a URL with only one
            // marker falls through to the error check.
            if (url.contains("access_token") && url.contains("remind_in")) {
                String refreshToken = null;
                String token = null;
                String remainTime = null;
                String uid = null;
                // Each known key is copied from the Bundle built by parseUrlParams; a key absent
                // from the URL leaves its variable null, and that null is still put into the
                // intent below.
                for (String key : bundle.keySet()) {
                    if (key.equals("access_token")) {
                        token = bundle.getString(key);
                    } else if (key.equals("remind_in")) {
                        remainTime = bundle.getString(key);
                    } else if (key.equals("uid")) {
                        uid = bundle.getString(key);
                    } else if (key.equals("uid")) {
                        uid = bundle.getString(key);
                    } else if (key.equals("refresh_token")) {
                        refreshToken = bundle.getString(key);
                    }
                }
                // A missing or empty access_token value counts as a failed authorization, even
                // though the URL text contained the marker.
                if (TextUtils.isEmpty(token)) {
                    // authorize failure! token is emtpy!.
                    activity.setResult(Activity.RESULT_CANCELED, null);
                }
                else {
                    Intent intent = new Intent(activity, SSOActivity.class);
                    intent.putExtra("access_token", token);
                    // The remind_in value is passed on under the extra name expires_in.
                    intent.putExtra("expires_in", remainTime);
                    intent.putExtra("uid", uid);
                    intent.putExtra("refresh_token", refreshToken);
                    activity.setResult(Activity.RESULT_OK, intent);
                }
                // Both branches finish the activity, so the caller receives whichever result was
                // just set.
                activity.finish();
            }
            else if (url.contains("error_code") && url.contains("error_description")) {
                // authorize failure! 授权失败
                for (String key : bundle.keySet()) {
                    // Shows the server's error text as a long toast and stops at that key.
                    if (key.equals("error_description")) {
                        String err = bundle.getString(key);
                        ToastHelper.showText(activity,
                                err,
                                Toast.LENGTH_LONG);
                        break;
                    }
                }
                // 直接关闭当前页面，并显示toast
                Intent intent = new Intent();
                // This path also reports RESULT_OK; the getAccessToken extra is what distinguishes
                // it from the success intent, which carries token extras instead.
                intent.putExtra("getAccessToken", true);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Hands the current page's html markup, wrapped in a head tag, to the showSource method of
        // the JavaScript object registered as local_obj.
        view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        super.onPageFinished(view, url);
        // Closes the loading dialog once the page has finished; the null check covers the case
        // where no dialog was created.
        if (activity.progressDialog != null) {
            activity.progressDialog.cancel();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        // requestCount works as a one-shot flag: at 1 a reload is queued and the count moves to 2,
        // so a later error only shows its toast.
        if (GetAccessTokenActivity.requestCount == 1) {
            // Posting to the WebView runs the reload on the UI thread after this callback has
            // returned, rather than from inside it.
            activity.webView.post(new ReloadRunnable(this));
            GetAccessTokenActivity.requestCount = 2;
        }
        ToastHelper.showText(activity,
                description,
                Toast.LENGTH_LONG);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        // 证书校验失败时不继续加载
        handler.cancel();
    }
}
