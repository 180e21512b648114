/*
 * View click handler that calls UserInfoDetailActivity.startChoice on every click, whichever view
 * was clicked.
 */
package com.sina.hongweibo;

import android.view.View;

class UserInfoDetailRefreshClickListener implements View.OnClickListener {
    final UserInfoDetailActivity activity;

    UserInfoDetailRefreshClickListener(UserInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startChoice();
    }
}
