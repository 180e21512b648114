/*
 * Pre-draw hook that loads the viewer's intent extras once, just before the first frame is drawn.
 */
package com.sina.hongweibo;

import android.view.ViewTreeObserver;

class ImageViewerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ImageViewer viewer;
    boolean firstDraw;

    ImageViewerPreDrawListener(ImageViewer viewer) {
        this.viewer = viewer;
        this.firstDraw = true;
    }

    @Override
    public boolean onPreDraw() {
        // Returning false on the first call cancels that frame's draw; every later call returns
        // true so drawing proceeds, and the listener never removes itself.
        boolean result = false;
        if (this.firstDraw) {
            this.viewer.loadIntentExtras();
            this.firstDraw = false;
        } else {
            result = true;
        }
        return result;
    }
}
