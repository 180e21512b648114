/*
 * View click listener that starts the owning header view's follow task on every click.
 */
package com.sina.hongweibo.view;

import android.view.View;

class HeaderRefreshClickListener implements View.OnClickListener {
     final UserInfoHeaderView owner;

    HeaderRefreshClickListener(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    public void onClick(View v) {
        owner.startFollowTask();
    }
}
