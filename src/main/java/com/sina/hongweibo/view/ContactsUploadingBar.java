/*
 * A TextView that paints a rounded bar in the color uploading_color over its text, with a width of
 * progress percent of the view's width. setProgress stores the value and invalidates, which leads
 * to onDraw.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sina.hongweibo.R;

public class ContactsUploadingBar extends TextView {

	private Paint paint;
	private int barColor;
	private int progress;
	
	public ContactsUploadingBar(Context context) {
		super(context);
		initPaint();
	}

	public ContactsUploadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public ContactsUploadingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		barColor = getResources().getColor(R.color.uploading_color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bar is drawn after super.onDraw, so it paints over the text.
		super.onDraw(canvas);
		paint.setColor(barColor);
		RectF rect = getProgressRect();
		// A radius of half the height gives the bar round ends.
		float radius = rect.height() / 2;
		canvas.drawRoundRect(rect, radius, radius, paint);
	}
	
	private RectF getProgressRect() {
		int left = getLeft();
		int top = getTop();
		// Multiplying before dividing keeps integer precision: left 10, right 210, progress 25
		// gives 10 + 200*25/100 = 60, so the rect is 50 px wide starting at local x 0.
		int right = getLeft() + (getRight() - getLeft()) * progress / 100;
		int bottom = getBottom();
		return new RectF(0, 0, right - left, bottom - top);
	}
	
	public void setProgress(int progress) {
		this.progress = progress;
		this.invalidate();
	}
}
