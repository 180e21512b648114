/*
 * Dialog click listener that ignores which button was pressed and has the owning header view start
 * its remark task.
 */
package com.sina.hongweibo.view;

import android.content.DialogInterface;

class RemarkDialogClickListener implements DialogInterface.OnClickListener {
    final UserInfoHeaderView owner;

    RemarkDialogClickListener(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startRemarkTask();
    }
};
