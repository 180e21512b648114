package com.sina.hongweibo;

import android.view.ViewTreeObserver;

class PicFilterPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    boolean firstDraw;

    final PicFilterActivity activity;

    PicFilterPreDrawListener(PicFilterActivity host) {
        activity = host;
        firstDraw = true;
    }

    @Override
    public boolean onPreDraw() {
        // Skip the first frame and start processing once the layout is ready
        if (firstDraw) {
            // startProcessTask runs once; every later frame returns true and draws normally.
            activity.startProcessTask();
            firstDraw = false;
            return false;
        }
        return true;
    }

}
