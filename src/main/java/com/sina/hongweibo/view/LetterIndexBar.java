package com.sina.hongweibo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical bar of index letters beside a contact list; touching a letter reports its position
 * to the listener. Without letters of its own it shows A to Z and #.
 */
public class LetterIndexBar extends View {
	private String[] letters;
	private OnIndexSelectedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int selected = -1;

	public LetterIndexBar(Context context) {
		this(context, null);
	}

	public LetterIndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		letters = new String[27];
		for (int i = 0; i < 26; i++) {
			letters[i] = String.valueOf((char) ('A' + i));
		}
		letters[26] = "#";
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(11 * getResources().getDisplayMetrics().density);
	}

	public void setIndexChangeListener(OnIndexSelectedListener listener) {
		this.listener = listener;
	}

	public void setIndexLetter(String[] letters) {
		this.letters = letters;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float rowHeight = (float) getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			canvas.drawText(letters[i], getWidth() / 2f, rowHeight * (i + 1) - rowHeight / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			selected = -1;
			return true;
		}
		int index = (int) (event.getY() * letters.length / Math.max(getHeight(), 1));
		if (index >= 0 && index < letters.length && index != selected) {
			selected = index;
			if (listener != null)
				listener.onIndexSelected(index);
		}
		return true;
	}
}
