/*
 * A Gallery whose own fling is switched off and whose scrolling is passed to Gallery for nearly
 * every drag. Each constructor turns on static child transformations so that Gallery can apply
 * per-child transforms.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class NavigaterGallery extends Gallery {
	
	public NavigaterGallery(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}
	
	public NavigaterGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}
	
	public NavigaterGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}
	
	@Override
	public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Returning true consumes the fling without calling Gallery, so a fast swipe does not
		// start Gallery's fling animation.
		return true;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Both tests pass only when the start x minus the current x is exactly 10.0, and then true
		// is returned without scrolling. Any other difference, such as 9.5 or 25.0, goes to
		// Gallery.onScroll.
		return (e1.getX()- e2.getX())<=10.0f ?  (e1.getX()- e2.getX())>=10.0f? true : super.onScroll(e1, e2, distanceX, distanceY) : super.onScroll(e1, e2, distanceX, distanceY);
	}
}
