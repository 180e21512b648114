/*
 * A horizontal scroller that switches off a PullDownView, found elsewhere in the same window, for
 * the length of each touch gesture on itself. attachPullDownView(true) has to run once this view
 * is in its hierarchy, because it searches from the root view; passing false drops the reference
 * and stops the switching.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class UserInfoAppScrollView extends HorizontalScrollView {
    private PullDownView pullDownView;

    public UserInfoAppScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserInfoAppScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoAppScrollView(Context context) {
        super(context);
    }

    public void attachPullDownView(boolean attached) {
        if (attached) {
            this.pullDownView = findPullDownView(getRootView());
        } else {
            this.pullDownView = null;
        }
    }

    private PullDownView findPullDownView(View view) {
        // Depth-first search from the root that skips this view and every view that is not a
        // ViewGroup. So only a PullDownView that is also a ViewGroup can be found, and the first
        // one in child order wins.
        if (view == this || !(view instanceof ViewGroup)) {
            return null;
        }

        if (view instanceof PullDownView) {
            return (PullDownView) view;
        }

        for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
            PullDownView result = findPullDownView(((ViewGroup) view).getChildAt(i));

            if (result != null) {
                return result;
            }
        }

        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down disables the pull-down and up or cancel re-enables it, bracketing the whole
        // gesture; moves leave it unchanged. The event is always passed on to the normal scroll
        // handling.
        if (pullDownView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pullDownView.setEnable(false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pullDownView.setEnable(true);
                    break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }
}
