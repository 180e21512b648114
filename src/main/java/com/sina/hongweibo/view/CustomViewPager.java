package com.sina.hongweibo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The square's page switcher. While a page's list is touched it leaves the gesture to the list.
 */
public class CustomViewPager extends ViewPager {
	private boolean interceptEnabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterceptEnabled(boolean enabled) {
		interceptEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return interceptEnabled && super.onInterceptTouchEvent(event);
	}
}
