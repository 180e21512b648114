/*
 * Fades out the activity's refresh tip view, hides it and clears the activity's needsRefresh flag.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class HideViewRunnable implements Runnable {
	final HomeListActivity activity;

	HideViewRunnable(HomeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Animation anim = AnimationUtils.loadAnimation(activity,
				R.anim.fade_out);
		activity.refreshTipView
.startAnimation(anim);
		activity.refreshTipView
.setVisibility(View.INVISIBLE);
		// Clearing the flag marks that the pending refresh tip has been dealt with.
		activity.needsRefresh = false;
	}
}
