/*
 * Shows the refresh hint in the group's refreshHintView, with a total display budget of 10000 ms
 * across all showings. show schedules a RefreshHintRunnable on hintHost to hide the hint when the
 * remaining budget runs out. hide cancels that callback and adds the time just shown to
 * shownMillis.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.animation.AnimationUtils;

class RefreshHintController {
    final MessageGroup activity;
    private Runnable pendingHide;
    private int shownMillis;
    private long shownAtMillis;
    
    RefreshHintController(MessageGroup group)
    {
        this.activity = group;
        this.shownMillis = 0;
        this.shownAtMillis = 0;
    }
    
    void show()
    {
        // Example: after 4000 ms already shown, the hint hides after 6000 ms, and once 10000 ms
        // are used it is never shown again. The entry animation plays only on the first showing.
        if (shownMillis < 10000 && activity.refreshHintView.getVisibility() != View.VISIBLE)
        {
        	activity.refreshHintView.setText(activity.getString(R.string.weibo_refresh_hint));
            activity.refreshHintView.setVisibility(View.VISIBLE);
            if (shownMillis == 0)
            {
                activity.refreshHintView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.activity_slide_y_out_fast));
            }
            activity.hintHost.postDelayed(pendingHide = new RefreshHintRunnable(this),
                10000 - shownMillis);
            shownAtMillis = System.currentTimeMillis();
        }
    }
    
    void hide()
    {
        if (activity.refreshHintView.getVisibility() == View.VISIBLE)
        {
        	activity.hintHost.removeCallbacks(pendingHide);
            pendingHide = null;
            activity.refreshHintView.setVisibility(View.GONE);
            shownMillis += System.currentTimeMillis() - shownAtMillis;
        }
    }
}
