/*
 * Zoom-in button handler. It grows the displayed image by about 100 pixels of width, but only
 * while the new scale stays below the view's maximum.
 */
package com.sina.hongweibo;

import android.graphics.Matrix;
import android.view.View;

class ImageViewerZoomInListener  implements View.OnClickListener {

	final ImageViewer viewer;
	ImageViewerZoomInListener(ImageViewer viewer){
		this.viewer = viewer;
	}
	@Override
	public void onClick(View v) {
		if (viewer.bitmap == null) {
			return;
		}
		viewer.actionHandler.setToolbarVisibility(0);

		float nowScale = viewer.getCurrentScale();
		int width = (int) (viewer.bitmap.getWidth() * nowScale);
		// Example: bitmap width 400 at scale 1.0 gives factor 500/400 = 1.25. That is applied on
		// top of the current matrix only if 1.25 is below getMaxScale.
		int incEdge = 100;
		float factor = (float) (width + incEdge) / width;
		if (Double.compare(nowScale * factor, viewer.splitImageView.getMaxScale()) < 0) {
			Matrix newMat = new Matrix();
			newMat.set(viewer.splitImageView.getImageMatrix());
			newMat.postScale(factor, factor);
			viewer.splitImageView.setImageMatrix(newMat);
		}
		// The zoom controls are updated even when the scale did not change.
		viewer.updateZoomControls();
	}

}
