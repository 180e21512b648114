/*
 * Posted on download failure: if the loading view is visible, sets it back to 0 and sends a
 * message with arg1 0 through uiHandler.
 */
package com.sina.hongweibo;

import android.os.Message;
import android.view.View;

class ProgressResetRunnable implements Runnable {
    final ImageProgressListener owner;

    ProgressResetRunnable(ImageProgressListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.viewer.loadingView.getVisibility() == View.VISIBLE) {
            this.owner.viewer.loadingView.setPercent(0);
            Message msg = this.owner.viewer.uiHandler.obtainMessage();
            msg.arg1 = 0;
            this.owner.viewer.uiHandler.sendMessage(msg);
        }
    }
}
