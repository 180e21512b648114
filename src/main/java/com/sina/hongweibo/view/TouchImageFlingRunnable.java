/*
 * Animates a fling on a TouchImageView by posting this runnable each frame and translating the
 * view by the change in scroller position. fling starts the motion, and cancelFling or an active
 * scale gesture stops it.
 */
package com.sina.hongweibo.view;

import android.widget.Scroller;

class TouchImageFlingRunnable implements Runnable {

	final TouchImageView view;
	private Scroller scroller;
	private int lastX;
	private int lastY;

	public TouchImageFlingRunnable(TouchImageView inView) {
		view = inView;
		scroller = new Scroller(view.getContext());
	}

	private void cancelPost() {
		view.removeCallbacks(this);
	}

	public void fling(int velocityX, int velocityY) {
		if (velocityX != 0 || velocityY != 0) {
			cancelPost();
			int actualVelocityX = velocityX;
			int actualVelocityY = velocityY;
			// start from the far end for negative velocities so the scroller can move toward 0
			int initialX = velocityX < 0 ? Integer.MAX_VALUE : 0;
			int initialY = velocityY < 0 ? Integer.MAX_VALUE : 0;
			lastX = initialX;
			lastY = initialY;
			// Bounds from 0 to Integer.MAX_VALUE leave the scroller room to move either way from
			// its start.
			int minX = 0;
			int maxX = Integer.MAX_VALUE;
			int minY = 0;
			int maxY = Integer.MAX_VALUE;
			scroller.fling(initialX, initialY, actualVelocityX, actualVelocityY, minX, maxX, minY, maxY);
			view.post(this);
		}
	}

	public void cancelFling() {
		view.removeCallbacks(this);
		stopScroller();
	}

	private void stopScroller() {
		scroller.forceFinished(true);
	}

	@Override
	public void run() {
		if (view.isScaling()) {
			stopScroller();
			return;
		}
		Scroller s = scroller;
		boolean moving = s.computeScrollOffset();
		int newX = s.getCurrX();
		int newY = s.getCurrY();
		int transX = newX - lastX;
		int transY = newY - lastY;
		// Each frame's step is clamped to one view width or height, so a 900 px jump in a 720 px
		// wide view moves 720.
		if (transX > 0) {
			transX = Math.min(view.getWidth(), transX);
		} else {
			transX = Math.max(-view.getWidth(), transX);
		}
		if (transY > 0) {
			transY = Math.min(view.getHeight(), transY);
		} else {
			transY = Math.max(-view.getHeight(), transY);
		}
		view.translateBy(transX, transY);
		// The last frame's step is still applied before the scroller is stopped.
		if (moving) {
			lastX = newX;
			lastY = newY;
			view.post(this);
		} else {
			stopScroller();
		}
	}
}
