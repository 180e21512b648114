/*
 * Dialog button handler for UserInfoDetailActivity: any button sets the activity's dialog-showing
 * flag to true, then dismisses the dialog. The button index is ignored.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class UserInfoDetailClearDialogListener implements DialogInterface.OnClickListener {
    final UserInfoDetailActivity activity;

    UserInfoDetailClearDialogListener(UserInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.setDialogShowing(true);
        dialog.dismiss();
    }
}
