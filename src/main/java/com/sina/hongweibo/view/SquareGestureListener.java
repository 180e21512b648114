/*
 * Turns touch gestures on a SquareView into paging. A scroll cancels the running scroller and
 * drags the pages by minus the scroll distance, and a fling is consumed. A press highlights the
 * item under the touch, and a confirmed tap dispatches the click to clickListener.
 */
package com.sina.hongweibo.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SquareGestureListener extends GestureDetector.SimpleOnGestureListener
{

	final SquareView view;

	SquareGestureListener(SquareView view)
	{
		super();
		this.view = view;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		view.removeCallbacks(view.scroller);
		// index is 1 while dragging; SquareScrollRunnable resets it to 0 once a scroll settles.
		view.index = 1;
		view.offsetPages(-(int) distanceX);
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return true;
	}

	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		view.getPageView(view.currentPage).dispatchItemClick(e, this.view.clickListener);
		return true;
	}
	
	public boolean onDown(MotionEvent e)
	{
		view.getPageView(view.currentPage).pressItemAt(e);
		return true;
	}
}
