/*
 * A Gallery that moves by one item per fling. onFling turns the gesture into a left or right d-pad
 * key press instead of Gallery's free fling. startFling lets callers scroll by a pixel distance by
 * calling a private Gallery runnable through reflection. Each constructor enables static
 * transformations and then calls the onInit hook.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OneScreenGallery extends Gallery {

	public OneScreenGallery(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
		onInit();
	}

	public OneScreenGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
		onInit();
	}

	public OneScreenGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
		onInit();
	}

	// Initialization hook for subclasses.
	protected void onInit() {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A finger moving right (e1 x 300, e2 x 500) gives KEYCODE_DPAD_LEFT, which moves to the
		// previous item. A finger moving left gives KEYCODE_DPAD_RIGHT, which moves to the next
		// one.
		int kcode = isFlingLeft(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT;
		this.onKeyDown(kcode, null);
		return true;
	}

	private boolean isFlingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX() ? true : false;
	}

	public void startFling(int distance) {
		try {
			// Reads Gallery's private mFlingRunnable field and calls its startUsingDistance(int)
			// method. If the field or method is missing or access fails, the exception is caught
			// and nothing happens.
			Field field = Gallery.class.getDeclaredField("mFlingRunnable");
			field.setAccessible(true);
			Class<?> claz = field.getType();
			Method method = claz.getDeclaredMethod("startUsingDistance",
					int.class);
			method.setAccessible(true);
			method.invoke(field.get(this), distance);

		} catch (SecurityException e) {
		} catch (NoSuchFieldException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}
}
