/*
 * Looks up the location before the browser's page loads. onPreExecute shows progress. The
 * background thread starts a LocationCollector and blocks on lock until BrowserLoadTaskCallback
 * sets located and notifies. onPostExecute then builds a location query from the result, appends
 * it to the original URL and loads the page. Cancelling the task wakes the waiting thread and
 * stops the collector.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.util.LocationCollector;

class BrowserLoadTask extends AsyncTask<Void, Void, Void> {

    Object lock = new Object();

    boolean located;

    private LocationCollector loader;

    final WeiboBrowser browser;

    BrowserLoadTask(WeiboBrowser browser) {
        this.browser = browser;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        browser.showProgress();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadInBackground(params);

    }

    protected Void loadInBackground(Void... params) {
        loader = new LocationCollector(browser.getApplication(),
                new BrowserLoadTaskCallback(this));
        loader.requestUpdate();
        try {
            synchronized (lock) {
                // Waiting in a loop guards against spurious wakeups, so only located turning true
                // ends a normal wait.
                while (!located) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onLoadFinished(result);
    }

    protected void onLoadFinished(Void result) {
        super.onPostExecute(result);
        browser.dismissProgress();

        // Progress is dismissed first, then the query is built from the collector's location and
        // the browser's locationFlag.
        browser.locationUrl = WeiboBrowser.buildLocationQuery(
                loader.getLocation(), browser.locationFlag);
        browser.appendQueryAndLoad(browser.originalUrl, browser.locationUrl);
        // Drops the browser's reference to this finished task.
        browser.locationTask = null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        synchronized (lock) {
            lock.notify();
        }
        if (loader != null) {
            loader.stop();
            loader = null;
        }
    }

}
