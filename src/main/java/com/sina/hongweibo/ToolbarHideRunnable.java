/*
 * Delayed task that hides the viewer toolbar if it is still showing and clears the toolbar's
 * hideRunnable reference; if the toolbar is already hidden it does nothing.
 */
package com.sina.hongweibo;

import android.view.View;

class ToolbarHideRunnable implements Runnable {
    final ImageViewerToolbar toolbar;

    ToolbarHideRunnable(ImageViewerToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void run() {
        if (this.toolbar.viewer.overlayView.getVisibility() == View.VISIBLE) {
            this.toolbar.setToolbarVisibility(View.GONE);
            this.toolbar.hideRunnable = null;
        }
    }
}
