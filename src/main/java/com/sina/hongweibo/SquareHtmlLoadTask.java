/*
 * Reads the square page's index HTML through the SquareActivity on a worker thread and loads it
 * into a WebView on the UI thread. The WebView is held by a soft reference, so the task does not
 * keep it alive. If the reference has been cleared by the time the HTML arrives, the result is
 * dropped.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.webkit.WebView;

import java.lang.ref.SoftReference;

class SquareHtmlLoadTask extends AsyncTask {
    final SquareActivity activity;
    SoftReference webViewRef;

    SquareHtmlLoadTask(SquareActivity activity, WebView webView) {
        this.activity = activity;
        this.webViewRef = new SoftReference(webView);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    protected String loadHtml(Void... params) {
        return this.activity.loadIndexHtml();
    }

    protected void onHtmlLoaded(String result) {
        WebView webView;
        if (this.webViewRef != null && (webView = (WebView) this.webViewRef.get()) != null) {
            webView.loadDataWithBaseURL("file:///android_asset/index.html", result, "text/html", "utf-8", "");
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadHtml(new Void[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        onHtmlLoaded((String) result);
    }
}
