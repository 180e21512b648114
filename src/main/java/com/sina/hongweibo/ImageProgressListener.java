/*
 * Receives download callbacks and forwards each one as a Runnable posted to the viewer's
 * uiHandler, so the loading view is touched only on that handler's thread. Progress maps to an
 * update runnable, failure to a reset to 0 and finish to a set to 100; start is ignored.
 */
package com.sina.hongweibo;

import android.util.Log;

import com.sina.hongweibo.net.TransferCallback;

/**
 * Hook for UI updating of image downloading.
 */
class ImageProgressListener implements TransferCallback {
    final ImageViewer viewer;

    ImageProgressListener(ImageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onStart(Object extra) {
        // Do nothing.
    }

    @Override
    public void onProgress(float complete) {
        Log.d("progress", "onProgressChanged:" + complete);
        this.viewer.uiHandler.post(new ProgressUpdateRunnable(this, complete));
    }

    @Override
    public void onFailure(Object extra) {
        this.viewer.uiHandler.post(new ProgressResetRunnable(this));
    }

    @Override
    public void onFinish(Object extra) {
        this.viewer.uiHandler.post(new ProgressCompleteRunnable(this));
    }
}
