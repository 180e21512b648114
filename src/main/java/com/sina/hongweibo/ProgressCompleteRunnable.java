/*
 * Posted when a download finishes: if the loading view is still visible, sets it to 100 and sends
 * a message with arg1 100 through uiHandler; a hidden view is left alone.
 */
package com.sina.hongweibo;

import android.os.Message;
import android.view.View;

class ProgressCompleteRunnable implements Runnable {
    final ImageProgressListener owner;

    ProgressCompleteRunnable(ImageProgressListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.viewer.loadingView.getVisibility() == View.VISIBLE) {
            this.owner.viewer.loadingView.setPercent(100);
            Message msg = this.owner.viewer.uiHandler.obtainMessage();
            msg.arg1 = 100;
            this.owner.viewer.uiHandler.sendMessage(msg);
        }
    }
}
