/*
 * Click handler that shows the viewer's toolbar if it is hidden and hides it if it is shown.
 */
package com.sina.hongweibo;

import android.view.View;

class ImageViewerBarListener implements View.OnClickListener {
    final ImageViewer viewer;

    ImageViewerBarListener(ImageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        this.viewer.actionHandler.toggleToolbar();
    }
}
