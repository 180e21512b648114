package com.sina.hongweibo;

import android.media.MediaScannerConnection;
import android.net.Uri;

class EditMediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    final EditActivity activity;
    final String path;
    private MediaScannerConnection scannerConnection;

    /**
     * Connects at construction. Scanning starts only once the connection is up.
     */
    EditMediaScanClient(EditActivity editactivity, String s) {
        super();
        scannerConnection = null;
        this.activity = editactivity;
        path = s;
        scannerConnection = new MediaScannerConnection(activity.getApplicationContext(), this);
        scannerConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        scannerConnection.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String s, Uri uri) {
        // If the scanned path is the result path, its content URI becomes the remote path, the
        // media store entry that a discarded picture deletes. The connection is closed after
        // every scan.
        if (s != null && uri != null && s.equals(activity.imageHelper.getLocalPath()))
            activity.imageHelper.setRemotePath(uri.toString());

        scannerConnection.disconnect();
    }
}
