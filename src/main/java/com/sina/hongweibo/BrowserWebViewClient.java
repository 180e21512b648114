/*
 * Routes the browser's navigation. shouldOverrideUrlLoading sends callback URLs out as broadcasts
 * and lets http, https and rtsp load in place, unless the sinainternalbrowser parameter asks for
 * an external browser; other schemes become intents. onPageStarted records the URL and hands some
 * app-store and messenger links to installed apps, then finishes the browser. When a page
 * finishes, progress is hidden, and so is the error layout unless an error is flagged. Load errors
 * go to showError, and SSL errors cancel the load.
 */
package com.sina.hongweibo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.ToastHelper;

import java.net.URISyntaxException;

class BrowserWebViewClient extends WebViewClient {
    final WeiboBrowser browser;

    BrowserWebViewClient(WeiboBrowser browser) {
        this.browser = browser;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView that this client handled the URL; only the branches
        // that set it to false let the WebView load the URL itself.
        boolean override = true;
        if (browser.isDxMessageUrl(url)) {
            browser.sendCallbackBroadcast(url);
        } else {
            String lowerCase = url.toLowerCase();
            if (lowerCase.startsWith("http://")
                    || lowerCase.startsWith("https://")
                    || lowerCase.startsWith("rtsp://")) {

                if ("external".equalsIgnoreCase(AppUtils.getQueryParameter(url,
                        "sinainternalbrowser"))) {
                    AppUtils.openInExternalBrowser(browser, url);
                } else {
                    override = false;
                }
            } else {
                Intent intent = null;
                try {
                    // URI_INTENT_SCHEME parses intent: URIs and plain schemes into an Intent; a
                    // malformed URI returns false, so the WebView tries the URL itself.
                    intent = Intent.parseUri(url,
                            Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException ex) {
                    Log.w("Browser", "Bad URI " + url + ": "
                            + ex.getMessage());
                    return false;
                }
                if (browser.getPackageManager().resolveActivity(intent, 0) == null) {
                    // No application can handle this request.
                    String pkg = intent.getPackage();
                    // When no activity matches but the intent names a package, a market search for
                    // that package is opened; a failure there is ignored and the URL still counts
                    // as handled.
                    if (pkg != null) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://search?q=pname:" + pkg));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        try {
                            browser.startActivity(intent);
                        } catch (ActivityNotFoundException exception) {
                        }
                    } else {
                        override = false;
                    }
                } else {
                    // Clearing the component and selector leaves intent matching to pick the
                    // target, and BROWSABLE limits it to activities that accept links.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        // Request code -1 asks for no result; if nothing can start, the exception
                        // is swallowed.
                        browser.startActivityIfNeeded(intent, -1);
                    } catch (ActivityNotFoundException exception) {
                    }
                }
            }
        }
        return override;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Runs before the special cases so the URL is recorded even when the browser finishes
        // below.
        browser.updateUrl(url);

        // Both store branches check for the same package; the main-page prefix is tried first, and
        // any other path under the scheme only shows the install toast.
        if (url.startsWith("samsungapps://")) {
            if (AppUtils.isPackageInstalled(browser,
                    "com.sec.android.app.samsungapps")
                    && url.startsWith("samsungapps://MainPage/")) {

                Intent intent = new Intent();
                intent.setData(
                        Uri.parse("samsungapps://MainPage/"))
                        .addFlags(335544352);
                browser.startActivity(intent);
            } else if (AppUtils.isPackageInstalled(browser,
                    "com.sec.android.app.samsungapps")
                    && url.startsWith("samsungapps://ProductDetail/")) {

                Intent intent = new Intent();
                intent.setData(Uri.parse(url)).addFlags(335544352);
                browser.startActivity(intent);
            } else {
                ToastHelper.showToast(browser.getApplicationContext(),
                        R.string.msg_install_samsung_app, Toast.LENGTH_SHORT);
            }
            // The browser closes whichever branch ran.
            browser.finish();
        } else if (url.startsWith("http://app.meizu.com/phone/apps/")) {
            if (AppUtils.isPackageInstalled(browser,
                    "com.meizu.mstore")) {
                Intent intent = new Intent();
                // The full http URL is prefixed with the store's own scheme.
                intent.setData(Uri.parse("mstore:" + url));
                intent.addFlags(335544352);
                browser.startActivity(intent);
            } else {
                ToastHelper.showToast(browser.getApplicationContext(),
                        R.string.msg_install_meizu_app, Toast.LENGTH_SHORT);
            }
            browser.finish();
        } else if (url.startsWith("http://im.vliao.cn")) {
            if (AppUtils.isPackageInstalled(browser,
                    "com.weibo.messenger")) {
                try {
                    // Loading stops before the link is handed off; when the messenger package is
                    // missing, nothing here runs and the page loads normally.
                    view.stopLoading();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url)).addFlags(335544352);
                    browser.startActivity(intent);
                } catch (ActivityNotFoundException activityNotFoundException) {
                }
                // Finishes only when the web view has no history to go back to.
                if (browser.webView != null && !browser.webView.canGoBack()) {
                    browser.finish();
                }
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        browser.dismissProgress();
        // errorShown keeps a just-shown error visible until BrowserReloadClickListener clears it.
        if (!browser.errorShown)
            browser.errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        browser.showError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        // Any certificate error aborts the load instead of proceeding.
        handler.cancel();
    }

}
