/*
 * View click handler that calls UserInfoDetailActivity.openUrl on every click, whichever view was
 * clicked.
 */
package com.sina.hongweibo;

import android.view.View;

class UserInfoDetailClickListener implements android.view.View.OnClickListener {
    final UserInfoDetailActivity activity;

    UserInfoDetailClickListener(UserInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.openUrl();
    }
}
