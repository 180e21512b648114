/*
 * Dialog button handler that calls UserInfoActivity2.loadFollowState for any button; neither the
 * dialog nor the button index is used.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class UserInfoDismissClickListener implements DialogInterface.OnClickListener {
    final UserInfoActivity2 activity;

    UserInfoDismissClickListener(UserInfoActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadFollowState();
    }
}
