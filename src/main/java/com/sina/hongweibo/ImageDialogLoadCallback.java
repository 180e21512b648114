package com.sina.hongweibo;

import android.net.Uri;

import com.sina.hongweibo.net.EmptyProgressListener;

class ImageDialogLoadCallback extends EmptyProgressListener {

	final ImageDialogLoadTask task;
	ImageDialogLoadCallback(ImageDialogLoadTask task){
		this.task = task;
	}
	
	@Override
	public void onFinish(Object result) {
		String path = result.toString();
		task.dialog.fileUri = Uri.parse("file://" + path);
	}
}
