/*
 * Click listener that, on any click, makes the owning header view show error dialog 1002.
 */
package com.sina.hongweibo.view;

import android.view.View;

class HeaderAvatarClickListener implements View.OnClickListener {
    final UserInfoHeaderView owner;

    HeaderAvatarClickListener(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    public void onClick(View v) {
        owner.showErrorDialog(1002);
    }
}
