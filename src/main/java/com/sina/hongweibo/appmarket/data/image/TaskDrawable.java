package com.sina.hongweibo.appmarket.data.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The default bitmap shown while an ImageLoadTask loads; it ties the view to that task.
 */
class TaskDrawable extends BitmapDrawable {
	ImageLoadTask task;

	TaskDrawable(ImageLoadTask task, Bitmap defaultBitmap) {
		super(defaultBitmap);
		this.task = task;
	}

	ImageLoadTask getTask() {
		return task;
	}
}
