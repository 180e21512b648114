/*
 * Copies one image file to a target path off the UI thread, then has the media scanner index the
 * copy so other apps can see it. On success the success toast is shown before the scan request. An
 * IOException from the copy shows the failure toast and skips the scan.
 */
package com.sina.hongweibo;

import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import sudroid.android.FileUtil;
import sudroid.android.app.Media;

class CopyAndScanThread extends Thread {
    final ImageViewer viewer;
    final File source;
    final String targetPath;
    final Toast successToast;
    final Toast failToast;

    CopyAndScanThread(ImageViewer viewer, File source, String targetPath,
                      Toast successToast, Toast failToast) {
        super();
        this.viewer = viewer;
        this.source = source;
        this.targetPath = targetPath;
        this.successToast = successToast;
        this.failToast = failToast;
    }

    @Override
    public void run() {
        try {
            FileUtil.copy(this.source, new File(this.targetPath));
            this.successToast.show();
            Media.scanning(this.viewer, Uri.fromFile(new File(this.targetPath)));
        } catch (IOException e) {
            this.failToast.show();
        }
    }
}
