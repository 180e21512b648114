/*
 * Transfer callback for LoadImageTask that wraps each download event in a Runnable posted to the
 * header's handler, so the progress views are changed there rather than inside the callback
 * itself.
 */
package com.sina.hongweibo.view;

import com.sina.hongweibo.net.TransferCallback;

class ImageProgressListener implements TransferCallback {
	ImageProgressListener(LoadImageTask task,
			LoadingImageView imageView, LoadingImageView thumbView) {
		this.task = task;
		this.imageView = imageView;
		this.thumbView = thumbView;
	}

	@Override
	public void onFailure(Object paramObject) {
		// On failure the visible progress view is reset to 0 percent.
		task.header.handler.post(new ResetProgressRunnable(this));
	}

	@Override
	public void onFinish(Object paramObject) {
		// currentUrl must be set before completion is posted, because showImages reads it as the GIF
		// file path.
		task.header.currentUrl = paramObject.toString();
		task.header.handler.post(new CompleteProgressRunnable(this));
	}

	@Override
	public void onProgress(float paramFloat) {
		task.header.handler.post(new UpdateProgressRunnable(this,
				paramFloat));
	}

	/**
	 * Start events are ignored; progress first shows on the first onProgress call.
	 */
	@Override
	public void onStart(Object paramObject) {
	}

	final LoadImageTask task;
	final LoadingImageView imageView;
	final LoadingImageView thumbView;
}
