/*
 * Hides the blurred ad image while the user drags and schedules its return after the touch ends. A
 * move of more than 10 px from the down position cancels any pending 10000 message and fades the
 * image out. Up or cancel posts 10000 after 1500 ms, which the handler uses to fade it back in.
 * Returning false leaves the touch to the view.
 */
package com.sina.hongweibo;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

class TouchFadeListener implements android.view.View.OnTouchListener {
    float touchStartY;
    final DetailWeiboActivity activity;

    TouchFadeListener(DetailWeiboActivity detailweiboactivity) {
        activity = detailweiboactivity;
        touchStartY = 0.0F;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {

        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = motionevent.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (Math.abs(motionevent.getY() - touchStartY) > 10F) {
                    if (activity.handler.hasMessages(10000))
                        activity.handler.removeMessages(10000);
                    // getVisibility() == 0 means View.VISIBLE; since the image is then made
                    // invisible, the fade-out runs once per drag rather than on every move.
                    if (activity.blurBitmap != null && activity.adImage.getVisibility() == 0) {
                        activity.adImage.setVisibility(View.INVISIBLE);
                        activity.adImage.startAnimation(AnimationUtils.loadAnimation(
                                activity.getBaseContext(), R.anim.fade2));
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The opposite check from the move case: 10000 is posted only while the image is
                // hidden and adVisible is set.
                if (activity.blurBitmap != null && activity.adImage.getVisibility() != 0 && activity.adVisible) {
                    Message message = new Message();
                    message.what = 10000;
                    activity.handler.sendMessageDelayed(message, 1500L);
                }
                break;

        }
        return false;
    }
}
