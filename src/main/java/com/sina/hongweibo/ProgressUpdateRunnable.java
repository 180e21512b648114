/*
 * Carries one progress value to the handler's thread: if the loading view is visible, sets its
 * percent and sends the same number as arg1 through uiHandler.
 */
package com.sina.hongweibo;

import android.os.Message;
import android.view.View;

/**
 * @see ImageProgressListener#onProgress(float)
 */
class ProgressUpdateRunnable implements Runnable {
    final ImageProgressListener owner;
    final float progress;

    ProgressUpdateRunnable(ImageProgressListener owner, float progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (this.owner.viewer.loadingView.getVisibility() == View.VISIBLE) {
            // The int cast truncates, e.g. 57.9 becomes 57.
            this.owner.viewer.loadingView.setPercent((int) progress);
            Message msg = this.owner.viewer.uiHandler.obtainMessage();
            msg.arg1 = (int) progress;
            this.owner.viewer.uiHandler.sendMessage(msg);
        }
    }
}
