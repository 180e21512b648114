/*
 * Zoom-out button handler. It shrinks the displayed image by about 100 pixels of width, but only
 * while the new scale stays above the view's minimum.
 */
package com.sina.hongweibo;

import android.graphics.Matrix;
import android.view.View;

class ImageViewerZoomOutListener implements View.OnClickListener {

	final ImageViewer viewer;
	ImageViewerZoomOutListener(ImageViewer viewer){		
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
		// Example: bitmap width 400 at scale 1.0 gives factor 300/400 = 0.75. That is applied on
		// top of the current matrix only if 0.75 is above getMinScale.
		int incEdge = -100;
		float factor = (float) (width + incEdge) / width;
		if (Double.compare(nowScale * factor, viewer.splitImageView.getMinScale()) > 0) {
			Matrix newMat = new Matrix();
			newMat.set(viewer.splitImageView.getImageMatrix());
			newMat.postScale(factor, factor);
			viewer.splitImageView.setImageMatrix(newMat);
		}
		// The zoom controls are updated even when the scale did not change.
		viewer.updateZoomControls();
	}

}
