/*
 * Routes touches on a TextView that holds spans. shouldHandleTouch decides from the touch position
 * whether the movement method is called directly. setDispatchToParent makes such touches return
 * false, so this view does not consume them. A long click first tells a SpanLinkMovementMethod to
 * dismiss its active span.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class MBlogTextView extends TextView {
	
	private boolean dispatchToParent;
	
	public MBlogTextView(Context context) {
		super(context);
	}

	public MBlogTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MBlogTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setDispatchToParent(boolean val) {
		dispatchToParent = val;
	}

	/**
	 * A touch on a link or icon skips the direct movement-method call and goes to TextView's own
	 * handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		MovementMethod method = getMovementMethod();

		CharSequence text = getText();

		if (method != null && text instanceof Spannable) {
			if (shouldHandleTouch(event)) {
				method.onTouchEvent(this, (Spannable) text, event);
				if(dispatchToParent){
					return false;
				}
			}
		}

		return super.onTouchEvent(event);
	}
	
	/**
	 * Only ACTION_DOWN and ACTION_UP are tested, and every other action returns true. Padding is
	 * removed from the touch point and scroll is added, which moves it into text-layout
	 * coordinates before the layout is queried.
	 */
	public boolean shouldHandleTouch(MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			x -= getTotalPaddingLeft();
			y -= getTotalPaddingTop();

			x += getScrollX();
			y += getScrollY();

			Layout layout = getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			// A touch past the end of its line counts as outside any span, even though
			// getOffsetForHorizontal gives an offset on that line.
			if (x > layout.getLineWidth(line)) {
				return true;
			}

			if (getText() instanceof Spannable) {
				Spannable buffer = (Spannable) getText();
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
				if (link != null && link.length != 0) {
					return false;
				}

				IconSpan[] icons = buffer.getSpans(off, off, IconSpan.class);
				if (icons != null && icons.length != 0) {
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public boolean performLongClick() {
		MovementMethod method = getMovementMethod();
		if(method != null && method instanceof SpanLinkMovementMethod){
			((SpanLinkMovementMethod) method).dismissActiveSpan(this);
		}
		return super.performLongClick();
	}
}
