/*
 * Touch handler that closes the activity on any touch event, even the first finger down. It
 * returns false, so the view still receives the event.
 */
package com.sina.hongweibo;

import android.view.MotionEvent;
import android.view.View;

class ImageViewerTouchFinishListener  implements View.OnTouchListener  {
	final ImageViewerActivity activity;
	ImageViewerTouchFinishListener(ImageViewerActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		activity.finish();
		return false;
	}

}
