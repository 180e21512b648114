/*
 * Posted by ImageProgressListener when a download finishes; sets 100 percent on the image view if
 * visible, else on the thumbnail if visible, else changes nothing.
 */
package com.sina.hongweibo.view;

import android.view.View;

class CompleteProgressRunnable implements Runnable {
	CompleteProgressRunnable(ImageProgressListener paramImageProgressListener) {
		this.listener = paramImageProgressListener;
	}

	@Override
	public void run() {
		if (listener.imageView.getVisibility() == View.VISIBLE)
			listener.imageView.setPercent(100);
		else {
			if (listener.thumbView.getVisibility() == View.VISIBLE) {
				listener.thumbView.setPercent(100);
			}
		}
	}

	final ImageProgressListener listener;
}
