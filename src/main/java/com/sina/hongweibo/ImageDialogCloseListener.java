/*
 * Click handler for the dialog's image view: it recycles the loaded bitmap, then dismisses the
 * dialog only while it is showing and its decor view exists and is on screen.
 */
package com.sina.hongweibo;

import android.view.View;

class ImageDialogCloseListener implements View.OnClickListener {

	final ImageDialog dialog;
	
	ImageDialogCloseListener(ImageDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if (dialog.bitmap != null) {
			dialog.bitmap.recycle();
		}
		boolean nOriDecorView = dialog.isShowing() & dialog.getWindow().peekDecorView() != null;
		if (nOriDecorView && dialog.getWindow().peekDecorView().isShown()) {
			dialog.dismiss();
		}
		
	}

}
