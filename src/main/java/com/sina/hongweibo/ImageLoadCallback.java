package com.sina.hongweibo;

import android.net.Uri;

import com.sina.hongweibo.net.EmptyProgressListener;

class ImageLoadCallback extends EmptyProgressListener {


	final ImageLoadTask task;
	ImageLoadCallback(ImageLoadTask task){
		this.task = task;
	}
	@Override
	public void onFinish(Object result) {
		String path = result.toString();
		task.activity.imageUri = Uri.parse("file://" + path);
	}

}
