package com.sina.hongweibo;

import android.content.DialogInterface;

/**
 * Forwards any button press to activity.loadDetail(); which button it was is ignored.
 */
class UserInfoCancelClickListener implements DialogInterface.OnClickListener {
    final UserInfoActivity2 activity;

    UserInfoCancelClickListener(UserInfoActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadDetail();
    }
}
