/*
 * Receives touch events through onTouch and passes them to a GestureDetector, which turns
 * horizontal flings into start or stop calls on a StateListener. The other gesture callbacks only
 * print their name.
 */
package com.sina.hongweibo.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

public class EmotionView2 extends FrameLayout implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener {

	static HashMap emotionNames = new HashMap();
	static HashMap emotionCodes = new HashMap();
	private GestureDetector gestureDetector;

	private StateListener swipeListener;

	@Override
	public void onClick(View view) {
		System.out.println("EmotionView.onClick()");
	}

	@Override
	public boolean onDown(MotionEvent event) {
		System.out.println("EmotionView.onDown()");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX,
			float velocityY) {

		System.out.println("EmotionView.onFling()");
		// Horizontal speed picks the action: above 100 calls onStart, below -100 calls onStop, and
		// anything from -100 to 100, such as 50, does nothing. Either way the fling is reported as
		// not consumed.
		if (velocityX > 100) {
			swipeListener.onStart();
		} else if (velocityX < -100) {
			swipeListener.onStop();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		System.out.println("EmotionView.onLongPress()");

	}

	@Override
	public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX,
			float distanceY) {
		System.out.println("EmotionView.onScroll()");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
		System.out.println("EmotionView.onShowPress()");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		System.out.println("EmotionView.onSingleTapUp()");
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The detector's result is returned as whether the touch was consumed.
		return gestureDetector.onTouchEvent(event);
	}

	protected EmotionView2() {
		super(null);
		gestureDetector = new GestureDetector(getContext(), this);
	}
}
