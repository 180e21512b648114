/*
 * Hides the ad banner of the activity held by an AdImageLoadTask with a fade-out animation; showAd
 * posts it with a 7000 ms delay, and the visibility check makes it do nothing if the banner is
 * already hidden.
 */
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
        if (owner.activity.adBanner.getVisibility() == View.VISIBLE) {
            owner.activity.adBanner.startAnimation(AnimationUtils.loadAnimation(owner.activity, R.anim.push_fade_out));
            owner.activity.adBanner.setVisibility(View.INVISIBLE);
        }
    }

}
