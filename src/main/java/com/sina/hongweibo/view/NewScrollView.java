/*
 * A ScrollView that passes each touch event to its descendant SquareView (id squares) before
 * handling the event itself. Events seen while deciding whether to intercept go to
 * SquareView.onTouchEvent. Events the scroll view handles go to SquareView.dispatchTouchEvent, so
 * the square view sees the gesture whichever path it takes.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.sina.hongweibo.R;

public class NewScrollView extends ScrollView {
	private static int SCROLL_NONE = -1;// 无方向
	private static int SCROLL_PREVIOUS = 0;
	private static int SCROLL_NEXT = 1;
	private SquareView squareView = null;

	public NewScrollView(Context context) {
		super(context);
	}

	public NewScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		getSquareView().dispatchTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		getSquareView().onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	private SquareView getSquareView() {
		// The view is looked up once and then cached. The view with this id must be a SquareView,
		// or the cast fails.
		if (null == squareView) {
			View view = this.findViewById(R.id.squares);
			squareView = (SquareView) view;
		}
		return squareView;
	}

}
