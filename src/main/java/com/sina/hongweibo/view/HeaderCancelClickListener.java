/*
 * Dialog click listener that ignores which button was pressed and starts the owning header view's
 * user-data task.
 */
package com.sina.hongweibo.view;

import android.content.DialogInterface;

class HeaderCancelClickListener implements DialogInterface.OnClickListener {

    final UserInfoHeaderView owner;

    HeaderCancelClickListener(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startUserDataTask();
    }
}
