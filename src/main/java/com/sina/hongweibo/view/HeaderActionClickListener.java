/*
 * Click listener that shows error dialog 1004 when the header's user has userType 5 or 6 and
 * otherwise starts the owner's user-data task.
 */
package com.sina.hongweibo.view;

import android.view.View;

class HeaderActionClickListener implements View.OnClickListener {
    final UserInfoHeaderView owner;

    HeaderActionClickListener(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    public void onClick(View v) {
        if (owner.userInfo.userType == 5
                || owner.userInfo.userType == 6) {
            owner.showErrorDialog(1004);
        } else {
            owner.startUserDataTask();
        }
    }

}
