package com.sina.hongweibo;

import android.view.View;
import android.view.animation.AnimationUtils;

class AdHideRunnable implements Runnable {

    final AdImageLoadTask owner;

    AdHideRunnable(AdImageLoadTask task) {
        owner = task;
    }

    @Override
    public void run() {
        // A banner that is already hidden is not faded out again.
        if (owner.activity.adView.getVisibility() == View.VISIBLE) {
            owner.activity.adView.startAnimation(AnimationUtils.loadAnimation(owner.activity, R.anim.push_fade_out));
            owner.activity.adView.setVisibility(View.INVISIBLE);
        }
    }

}
