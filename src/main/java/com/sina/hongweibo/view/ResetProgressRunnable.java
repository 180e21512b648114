/*
 * Posted by ImageProgressListener on download failure; sets 0 percent on the image view if
 * visible, else on the thumbnail if visible.
 */
package com.sina.hongweibo.view;

import android.view.View;

class ResetProgressRunnable implements Runnable {
	ResetProgressRunnable(ImageProgressListener paramImageProgressListener) {
		this.listener = paramImageProgressListener;
	}

	@Override
	public void run() {
		if (listener.imageView.getVisibility() == View.VISIBLE)
			listener.imageView.setPercent(0);
		else {
			if (listener.thumbView.getVisibility() == View.VISIBLE) {
				listener.thumbView.setPercent(0);
			}
		}
	}

	final ImageProgressListener listener;
}
