/*
 * Connects to the media scanner as soon as it is built, scans one file path once connected, and
 * disconnects when that scan completes.
 */
package com.sina.hongweibo;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanTask implements MediaScannerConnection.MediaScannerConnectionClient {

	private MediaScannerConnection scanner;
	final MessageList messageList;
	final String path;

	MediaScanTask(MessageList messageList, String path) {
		scanner = null;
		this.messageList = messageList;
		this.path = path;
		scanner = new MediaScannerConnection(messageList.getApplicationContext(), this);
		scanner.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		scanner.scanFile(path, null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// The helper's local path is swapped for the content URI only if the scanned path still
		// matches it, so a picture chosen since the scan began is left untouched.
		if (path != null && uri != null && path.equals(messageList.imageHelper.getLocalPath())) {
			messageList.imageHelper.setLocalPath(uri.toString());
		}
		// Disconnects whether or not the path was updated.
		scanner.disconnect();
	}
}
