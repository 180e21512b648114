/*
 * Finishes the navigator screen as soon as the attached view receives any touch event.
 */
package com.sina.hongweibo;

import android.view.MotionEvent;
import android.view.View;

class FinishOnTouchListener implements View.OnTouchListener {

    final NearByPeopleNavigator navigator;

    public boolean onTouch(View v, MotionEvent event) {
        navigator.finish();
        // Returning false leaves the event unconsumed, so the view still gets its normal touch
        // handling.
        return false;
    }

    FinishOnTouchListener(NearByPeopleNavigator navigator) {
        this.navigator = navigator;
    }

}
