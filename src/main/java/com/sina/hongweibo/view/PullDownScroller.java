/*
 * Animates a PullDownView by a given distance, one posted frame at a time, and keeps touch locked
 * on the view until the animation ends.
 */
package com.sina.hongweibo.view;

import android.widget.Scroller;

class PullDownScroller implements Runnable {

	final PullDownView view;

	private Scroller scroller;

	private int lastOffset;

	public PullDownScroller(PullDownView pullDownView) {
		this.view = pullDownView;
		scroller = new Scroller(view.getContext());
	}

	private void cancelScroll() {
		view.removeCallbacks(this);
	}

	public void startScroll(int distance, int duration) {
		
		// a zero distance still scrolls by one pixel
		int dx = (distance == 0) ? 1 : 0 - distance;
		// Removes any pending frame of this runnable before the new animation starts.
		cancelScroll();
		lastOffset = 0;
		scroller.startScroll(0, 0, dx, 0, duration);
		view.touchLocked = true;
		view.post(this);
	}

	@Override
	public void run() {
		Scroller scroller = this.scroller;
		boolean more = scroller.computeScrollOffset();
		int x = scroller.getCurrX();
		int diff = lastOffset - x;
		view.scrollBy(diff, false);
		view.updateViews();
		if (more) {
			lastOffset = x;
			view.post(this);
		} else {
			view.touchLocked = false;
			view.removeCallbacks(this);
		}
	}

}
