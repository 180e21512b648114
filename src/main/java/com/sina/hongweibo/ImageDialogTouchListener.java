/*
 * Touch handler for the dialog's GIF view: lifting the finger dismisses the dialog, but only while
 * it is showing and its decor view is on screen.
 */
package com.sina.hongweibo;

import android.view.MotionEvent;
import android.view.View;

class ImageDialogTouchListener implements View.OnTouchListener {
	
	final ImageDialog dialog;
	
	ImageDialogTouchListener(ImageDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Up and cancel events are consumed by returning true. Every other action, and any touch
		// on another view, returns false so the event goes on to normal handling.
		boolean reVal = true;
		if (v == dialog.gifView) {
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_UP:
				boolean nOriDecorView = dialog.isShowing() & dialog.getWindow().peekDecorView() != null;
				if (nOriDecorView && dialog.getWindow().peekDecorView().isShown()) {
					dialog.dismiss();
				}
				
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
