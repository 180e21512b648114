/*
 * WebView client for the registration page. It watches for the post-registration home URL, reads
 * sid, uid and nickname from its query, and finishes the activity with RESULT_OK.
 * shouldOverrideUrlLoading and onPageStarted both store each URL in activity.initialUrl and run
 * the same home-URL check, so the account is returned by whichever callback sees that URL first.
 * Links with other schemes go to other apps or to a market search. onPageFinished dismisses the
 * loading dialog, onReceivedError schedules one reload through ReloadUrlRunnable while the static
 * registerStep is 1, and SSL errors cancel the load.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

import java.net.URISyntaxException;

/**
 * 注册页面的WebViewClient
 */
class RegisterHomeWebViewClient extends WebViewClient {

    final RegisterHomeActivity activity;

    RegisterHomeWebViewClient(RegisterHomeActivity activity) {
        this.activity = activity;
    }

    /**
     * 判断地址是否为注册完成后的首页地址
     */
    private static boolean isRegisterHomeUrl(String url) {
        Uri uri = Uri.parse(url);
        return "http".equalsIgnoreCase(uri.getScheme())
                && "weibo.cn".equalsIgnoreCase(uri.getHost())
                && uri.getPort() == -1
                && "/dpool/ttt/h5/home.php".equals(uri.getPath());
    }

    /**
     * shouldOverrideUrlLoading中return了true，表示该事件由开发者自己处理。
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // res stays false for empty URLs and for http, https and rtsp pages other than the home
        // URL, so the WebView loads those itself.
        boolean res = false;
        Bundle urlBundle = null;
        Intent intent = null;
        // Recorded before any check, so even an empty URL overwrites the previous value.
        activity.initialUrl = url;
        if (TextUtils.isEmpty(url)) {
            return res;
        }
        if (isRegisterHomeUrl(url)) {
            // 从地址参数中取出帐号信息，返回给调用者
            urlBundle = AppUtils.parseUrlParams(url);
            // A key missing from the query leaves its value as an empty string; other keys in the
            // bundle are skipped.
            String sid = "";
            String uid = "";
            String nickname = "";
            AccountInfo accountInfo = new AccountInfo();

            for (String key : urlBundle.keySet()) {
                if (key.equals("sid")) {
                    sid = urlBundle.getString(key);
                } else if (key.equals("nickname")) {
                    nickname = urlBundle.getString(key);
                } else if (key.equals("uid")) {
                    uid = urlBundle.getString(key);
                }
            }
            accountInfo.gsid = sid;
            accountInfo.nick = nickname;
            accountInfo.uid = uid;

            // This intent is only handed to setResult and is not started. The caller receives sid
            // as gsidreg, uid as uidreg and the nickname under the NICKNAME key, with reghtml true
            // and both other flags false.
            intent = new Intent(
                    activity,
                    SwitchUser.class);
            intent.putExtra("emailreg", false);
            intent.putExtra("com.sina.hongweibo.RegisterActivity1.FILLINFO",
                    false);
            intent.putExtra("reghtml", true);
            intent.putExtra("gsidreg", sid);
            intent.putExtra("uidreg", uid);
            intent.putExtra("com.sina.hongweibo.RegisterActivity1.NICKNAME", nickname);
            activity.setResult(Activity.RESULT_OK,
                    intent);
            activity.finish();
            // Returning true keeps the WebView from loading the home page while the activity
            // finishes.
            res = true;
        } else if (!url.toLowerCase()
                .startsWith("http://")
                && !url.toLowerCase().startsWith(
                        "https://")
                && !url.toLowerCase().startsWith("rtsp://")) {
            // Any scheme other than http, https or rtsp, compared case-insensitively, is parsed as
            // an intent URI and launched outside the WebView.
            try {
                // 自定义的scheme
                intent = Intent
                        .parseUri(
                                url,
                                Intent.URI_INTENT_SCHEME);
                // When no activity can handle the intent, a package name taken from the URI leads
                // to a market search for that package. Without a package name, false is returned
                // and the WebView tries the URL itself.
                if (null == activity.getPackageManager()
                        .resolveActivity(intent,
                                0)) {
                    String packagename = intent.getPackage();
                    if (packagename != null) {
                        intent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://search?q=pname:" + packagename));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        activity.startActivity(intent);
                        return true;
                    } else {
                        return res;
                    }
                }
                // Clearing the component and the selector makes the launch go through normal
                // resolution among BROWSABLE activities rather than a component named in the URI.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    // With request code -1, startActivityIfNeeded returns false when this activity
                    // would itself handle the intent. That case, and ActivityNotFoundException,
                    // fall through to res = true, so the URL is consumed without loading.
                    if (activity.startActivityIfNeeded(
                            intent, -1)) {
                        return true;
                    }
                } catch (ActivityNotFoundException ex) {
                    // Ignore the error.
                }
            } catch (URISyntaxException ex) {
                // A malformed URI is logged and handed back to the WebView unhandled.
                Log.w("Browser",
                        "Bad URI " + url.toLowerCase() + ": " + ex.getMessage());
                return res;
            }
            res = true;
        } else {
            res = false;
        }
        return res;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Initial loadUrl calls do not go through shouldOverrideUrlLoading, so the same home-URL
        // handling here catches the address on that path too.
        activity.initialUrl = url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isRegisterHomeUrl(url)) {
            // 从地址参数中取出帐号信息，返回给调用者
            Bundle urlBundle = AppUtils.parseUrlParams(url);
            String sid = "";
            String uid = "";
            String nickname = "";
            AccountInfo accountInfo = new AccountInfo();

            for (String key : urlBundle.keySet()) {
                if (key.equals("sid")) {
                    sid = urlBundle.getString(key);
                } else if (key.equals("nickname")) {
                    nickname = urlBundle.getString(key);
                } else if (key.equals("uid")) {
                    uid = urlBundle.getString(key);
                }
            }
            accountInfo.gsid = sid;
            accountInfo.nick = nickname;
            accountInfo.uid = uid;

            Intent intent = new Intent(
                    activity,
                    SwitchUser.class);
            intent.putExtra("emailreg", false);
            intent.putExtra("com.sina.hongweibo.RegisterActivity1.FILLINFO",
                    false);
            intent.putExtra("reghtml", true);
            intent.putExtra("gsidreg", sid);
            intent.putExtra("uidreg", uid);
            intent.putExtra("com.sina.hongweibo.RegisterActivity1.NICKNAME", nickname);
            activity.setResult(Activity.RESULT_OK,
                    intent);
            // Finishing here returns the account even if the page never completes loading.
            activity.finish();
            return;
        }
        return;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description,
            String failingUrl) {
        // registerStep is static, so only one retry happens across instances: the first error
        // changes it from 1 to 2, and later errors only show the toast.
        if (RegisterHomeActivity.registerStep == 1) {
            // 加载错误时重新加载页面
            activity.webView.post(new ReloadUrlRunnable(this));
            RegisterHomeActivity.registerStep = 2;
        }
        // The WebView's error description is shown to the user on every error, whether or not a
        // retry was scheduled.
        ToastHelper.showText(activity,
                description, Toast.LENGTH_LONG);
    }

    @Override
    public void onReceivedSslError(WebView view,
            SslErrorHandler handler,
            SslError error) {
        // 证书有误时取消加载
        handler.cancel();
        return;
    }
}
