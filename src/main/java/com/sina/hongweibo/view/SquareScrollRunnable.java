/*
 * Animates SquareView pages with a Scroller. smoothScrollBy starts a scroll to -dx and posts this
 * runnable, and each run moves the pages by the change in x since the last frame. When the scroll
 * ends, a direction of 1 advances currentPage and 2 steps it back, notifying pageChangeListener,
 * after which the view settles and index returns to 0.
 */
package com.sina.hongweibo.view;

import android.widget.Scroller;

class SquareScrollRunnable implements Runnable
{

	final SquareView view;
	private int lastX;
	private Scroller scroller;

	public SquareScrollRunnable(SquareView view)
	{
		this.view = view;
		scroller = new Scroller(view.getContext());
	}

	public void smoothScrollBy(int dx, int duration)
	{
		if (dx != 0)
		{
			lastX = 0;
			scroller.startScroll(0, 0, -dx, 0, duration);
			view.post(this);
		}
	}

	public void run()
	{
		Scroller s = scroller;
		boolean moving = s.computeScrollOffset();
		int x = s.getCurrX();
		// lastX - x undoes the sign given to startScroll: for dx = 120, x runs from 0 to -120, so
		// the offsets add up to +120.
		int diffX = lastX - x;
		view.offsetPages(diffX);
		if (moving)
		{
			lastX = x;
			view.post(this);
			return;
		}
		// scroll finished: advance or go back one page depending on direction
		if (view.scrollDirection == 1)
		{
			view.currentPage++;
			if (view.pageChangeListener != null)
			{
				view.pageChangeListener.onPageSelected(view.currentPage);
			}
			view.scrollDirection = 0;
		}
		if (view.scrollDirection == 2)
		{
			view.currentPage--;
			if (view.pageChangeListener != null)
			{
				view.pageChangeListener.onPageSelected(view.currentPage);
			}
			view.scrollDirection = 0;
		}
		view.removeCallbacks(this);
		view.settle();
		view.index = 0;
	}
}
