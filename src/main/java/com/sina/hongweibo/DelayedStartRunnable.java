/*
 * When run, starts MainTabActivity from the new-account screen and then finishes that screen, so
 * the user cannot go back to it.
 */
package com.sina.hongweibo;

import android.content.Intent;

class DelayedStartRunnable implements Runnable {

    final NewAccountActivity activity;

    DelayedStartRunnable(NewAccountActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.startActivity(new Intent().setClass(
                activity.getApplicationContext(), MainTabActivity.class));
        activity.finish();
    }

}
