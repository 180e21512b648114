/*
 * Touch listener attached to channel rows that turns off the activity's pull-down view while a
 * finger is down and turns it back on at up or cancel. Returning false leaves the event for the
 * row's own handling.
 */
package com.sina.hongweibo;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {

    final HomeListAdapter adapter;

    ListTouchListener(HomeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a pull-down view the event passes through with no change.
        if (adapter.activity.pullDownView != null) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: adapter.activity.pullDownView.setEnable(false);break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: adapter.activity.pullDownView.setEnable(true);break;
            }
        }
        return false;
    }

}
