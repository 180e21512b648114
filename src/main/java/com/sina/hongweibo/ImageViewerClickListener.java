/*
 * Click handler for the viewer that flips the toolbar between shown and hidden, restarting its
 * auto-hide timer when it shows.
 */
package com.sina.hongweibo;

import android.view.View;

class ImageViewerClickListener implements View.OnClickListener {
    final ImageViewer viewer;

    ImageViewerClickListener(ImageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        this.viewer.actionHandler.toggleToolbar();
    }
}
