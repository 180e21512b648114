/*
 * View click listener that asks the owning header view to open the user detail on each click.
 */
package com.sina.hongweibo.view;

import android.view.View;

class UserDetailClickListener implements View.OnClickListener {
     final UserInfoHeaderView owner;

    UserDetailClickListener(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    public void onClick(View v) {
        owner.openUserDetail();
    }
}
