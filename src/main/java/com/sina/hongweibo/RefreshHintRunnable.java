/*
 * Scheduled callback that hides the refresh hint, which also adds the shown time to the budget,
 * then plays the slide-out animation.
 */
package com.sina.hongweibo;

import android.view.animation.AnimationUtils;

class RefreshHintRunnable implements Runnable {
    final RefreshHintController owner;
    
    RefreshHintRunnable(RefreshHintController controller)
    {
        this.owner = controller;
    }
    
    @Override
    public void run()
    {
        owner.hide();
        owner.activity.refreshHintView.startAnimation(
            AnimationUtils.loadAnimation(owner.activity, R.anim.activity_slide_y_out));
    }
}
