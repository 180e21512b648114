/*
 * Click handler that recycles the viewer's bitmap, if one is loaded, and then closes the activity.
 */
package com.sina.hongweibo;

import android.view.View;

class ImageRecycleCloseListener implements View.OnClickListener {

	final ImageViewerActivity activity;
	ImageRecycleCloseListener(ImageViewerActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if (activity.bitmap != null) {
			activity.bitmap.recycle();
		}		
		activity.finish();
	}

}
