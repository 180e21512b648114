package com.sina.hongweibo;

class LoadUrlRunnable2 implements Runnable {

    final RegisterHomeActivity activity;

    LoadUrlRunnable2(RegisterHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl(activity.url);
    }

}
