/*
 * Sets the shake animation resource on the activity's loading icon, casts the resulting drawable
 * to AnimationDrawable and starts it.
 */
package com.sina.hongweibo;

import android.graphics.drawable.AnimationDrawable;

class LoadingAnimationRunnable implements Runnable {
	final GetFriendActivity activity;

	LoadingAnimationRunnable(GetFriendActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.shakeLoadingIcon.setImageResource(R.anim.contacts_find_shake);
		((AnimationDrawable) this.activity.shakeLoadingIcon.getDrawable())
				.start();
	}
}
