/*
 * Hides the activity's ad image through the LoadImageTask that scheduled it, playing the exit
 * animation and clearing adVisible; showBitmap posts it after the message's display delay.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class HideAnimationRunnable implements Runnable {

    final LoadImageTask owner;

    HideAnimationRunnable(LoadImageTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        owner.activity.adImage.setVisibility(View.INVISIBLE);
        Animation anim = AnimationUtils.loadAnimation(owner.activity, R.anim.activity_open_exit);
        owner.activity.adImage.startAnimation(anim);
        owner.activity.adVisible = false;
    }
}
