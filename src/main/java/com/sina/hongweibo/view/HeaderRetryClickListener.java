/*
 * View click listener that starts the owning header view's follow task on each click.
 */
package com.sina.hongweibo.view;

import android.view.View;

class HeaderRetryClickListener implements View.OnClickListener {
    final UserInfoHeaderView owner;

    HeaderRetryClickListener(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    public void onClick(View v) {
        owner.startFollowTask();
    }
}
