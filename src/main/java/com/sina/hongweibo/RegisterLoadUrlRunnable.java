/*
 * Loads the activity's url into its web view when run.
 */
package com.sina.hongweibo;

class RegisterLoadUrlRunnable implements Runnable {

    final RegisterHomeActivity activity;

    RegisterLoadUrlRunnable(RegisterHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both fields are read when run, not when constructed.
        activity.webView.loadUrl(activity.url);
    }

}
