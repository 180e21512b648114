/*
 * Dialog click listener that ignores which button was pressed and asks the owning header view to
 * start its black task.
 */
package com.sina.hongweibo.view;

import android.content.DialogInterface;

class BlackDialogClickListener implements DialogInterface.OnClickListener {
    final UserInfoHeaderView owner;

    BlackDialogClickListener(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startBlackTask();
    }
}
