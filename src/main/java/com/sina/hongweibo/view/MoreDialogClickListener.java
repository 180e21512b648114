/*
 * Dialog click listener that ignores which button was pressed and has the owning header view start
 * its more task.
 */
package com.sina.hongweibo.view;

import android.content.DialogInterface;

class MoreDialogClickListener implements DialogInterface.OnClickListener {
     final UserInfoHeaderView owner;

    MoreDialogClickListener(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startMoreTask();
    }
}
