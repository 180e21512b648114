/*
 * Paints the background itself: onDraw fills a rectangle with the current colour, over the whole
 * button when state is 0 or in proportion to progress over maxProgress otherwise, then draws the
 * normal or disabled drawable over it, and last lets TextView draw the text. The setters store
 * their value and invalidate so the next draw uses it.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sina.hongweibo.R;

/**
 * 背景带进度的Button
 * 
 */
public class ProgressButton extends TextView {

	private int state;
	private int progress;
	private int color;
	private Paint paint;
	private Drawable normalDrawable;
	private Drawable disabledDrawable;
	public int maxProgress;
	private boolean enabled = true;
	
	public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void drawableStateChanged() {
		// The normal drawable is drawn by hand rather than as the background, so pressed and focus
		// states are passed to it here.
		if (normalDrawable != null && normalDrawable.isStateful()) {
			normalDrawable.setState(getDrawableState());
		}
		super.drawableStateChanged();
	}
	

	@Override
	public boolean performLongClick() {
		return false;
	}
	
	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.user_button_bg);
		init();
	}

	public ProgressButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		normalDrawable = getResources().getDrawable(R.drawable.user_button_bg);
		disabledDrawable = getResources().getDrawable(R.drawable.user_button_disable_bg);
		paint = new Paint();
		color = 0xFFEBEBEB;
		setClickable(true);
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		super.setEnabled(enabled);
	}
	
	public void setMaxPregress(int maxProgress) {
		this.maxProgress = maxProgress;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setStateAndColor(int state, int color) {
		this.state = state;
		this.color = color;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (state == 0) {
			paint.setColor(color);
			canvas.drawRect(0, 0, getRight() - getLeft(), getBottom() - getTop(), paint);
		} else if (maxProgress != 0){
			// Five pixels are always filled and the rest follows progress: at 105 px wide,
			// progress 30 of 100 gives 100 * 30 / 100 + 5 = 35 px. A maxProgress of 0 draws no
			// fill, which avoids dividing by zero.
			int width = getRight() - getLeft() - 5;
			paint.setColor(color);
			canvas.drawRect(0, 0, width * progress / maxProgress + 5, getBottom() - getTop(), paint);
		}
		if (enabled) {
			normalDrawable.setBounds(0, 0, getRight() - getLeft(), getBottom() - getTop());
			normalDrawable.draw(canvas);
		} else {
			disabledDrawable.setBounds(0, 0, getRight() - getLeft(), getBottom() - getTop());
			disabledDrawable.draw(canvas);
		}
		super.onDraw(canvas);
	}
}
