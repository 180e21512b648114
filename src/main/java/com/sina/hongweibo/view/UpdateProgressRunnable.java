/*
 * Posted for each progress report; sets the percent on the image view if visible, else on the
 * thumbnail if visible.
 */
package com.sina.hongweibo.view;

import android.view.View;

class UpdateProgressRunnable implements Runnable {
	UpdateProgressRunnable(ImageProgressListener paramImageProgressListener,
			float paramFloat) {
		this.listener = paramImageProgressListener;
		this.progress = paramFloat;
	}

	@Override
	public void run() {
		// The float is truncated, so 42.9 shows as 42.
		if (listener.imageView.getVisibility() == View.VISIBLE)
			listener.imageView.setPercent((int) progress);
		else {
			if (listener.thumbView.getVisibility() == View.VISIBLE) {
				listener.thumbView.setPercent((int) progress);
			}
		}
	}

	final ImageProgressListener listener;
	final float progress;
}
