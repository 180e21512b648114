/*
 * Extends LinkMovementMethod so icon spans in a TextView react to touch. onTouchEvent maps the
 * touch to a text offset and looks up IconSpans there. It calls press on a down inside a span,
 * release on an up inside the active span, and reset otherwise. activeSpan remembers the last span
 * touched by a down or up, so it can be reset when the finger leaves or another span is touched.
 * Touches on a span are consumed; all others go to LinkMovementMethod. getInstance lazily creates
 * one shared object, so every widget using it shares activeSpan.
 */
package com.sina.hongweibo.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanLinkMovementMethod extends LinkMovementMethod {

    private static SpanLinkMovementMethod instance;

    /**
     * Last span hit by a down or up. It is reset but never set back to null, so it keeps pointing
     * at that span.
     */
    private IconSpan activeSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll; a touch at x 50 with 10 padding and 5 scroll becomes 45.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range returns the spans covering that offset, and only the first one
            // is used.
            IconSpan[] activeSpans = buffer.getSpans(off, off, IconSpan.class);

            if (activeSpans != null && activeSpans.length != 0) {
                IconSpan currentSpan = activeSpans[0];
                if (action == MotionEvent.ACTION_UP) {
                    if (currentSpan.containsPoint(x, y)) {
                        // A release fires only for the span that was pressed; lifting over a
                        // different span resets the earlier one instead.
                        if (activeSpan == null || currentSpan == activeSpan) {
                            currentSpan.release(widget);
                        } else {
                            activeSpan.reset(widget);
                        }

                    } else {
                        currentSpan.reset(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    if (currentSpan.containsPoint(x, y)) {
                        currentSpan.press(widget);
                    } else {
                        currentSpan.reset(widget);
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Sliding off the span resets the active span, which cancels its pressed look.
                    if (!currentSpan.containsPoint(x, y) && activeSpan != null) {
                        activeSpan.reset(widget);
                    }
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    currentSpan.reset(widget);
                }
                // A down or up on a new span resets the old one and makes the new one active.
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) &&
                        currentSpan != activeSpan) {
                    if (activeSpan != null) {
                        activeSpan.reset(widget);
                    }
                    activeSpan = currentSpan;
                }
                // Touches on a span are consumed here and never reach LinkMovementMethod.
                return true;
            } else {
                // An up or move outside every span resets the active span, but the reference is
                // kept.
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE)
                		&& activeSpan != null) {
                    activeSpan.reset(widget);
                }

            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Resets the active span's look without clearing the reference.
     */
    public void dismissActiveSpan(TextView widget) {
        if (activeSpan != null) {
            activeSpan.reset(widget);
        }
    }

    public static MovementMethod getInstance() {
        // Created on the first call; every later call returns the same object.
        if (instance == null)
            instance = new SpanLinkMovementMethod();
        return instance;
    }
}
