/*
 * Touch handler for the viewer's GIF view: lifting the finger closes the activity. Up and cancel
 * events are consumed; every other action, and touches on any other view, are passed on.
 */
package com.sina.hongweibo;

import android.view.MotionEvent;
import android.view.View;

class ImageViewerTouchListener implements View.OnTouchListener {

	final ImageViewerActivity activity;
	ImageViewerTouchListener(ImageViewerActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {		
		boolean reVal = true;
		if (v == activity.gifView) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				activity.finish();
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			default:
				reVal = false;
				break;
			}
		} else {
			reVal = false;
		}

		return reVal;
	}

}
