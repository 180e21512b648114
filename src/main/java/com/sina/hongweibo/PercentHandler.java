/*
 * Handler that shows msg.arg1 as a percent in the viewer's loadingText, e.g. arg1 42 shows 42%.
 */
package com.sina.hongweibo;

import android.os.Handler;
import android.os.Message;

class PercentHandler extends Handler {
    final ImageViewer viewer;

    PercentHandler(ImageViewer viewer) {
        super();
        this.viewer = viewer;
    }

    @Override
    public void handleMessage(Message msg) {
        this.viewer.loadingText.setText(msg.arg1 + "%");
    }
}
