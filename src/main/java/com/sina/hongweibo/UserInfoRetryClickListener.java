package com.sina.hongweibo;

import android.content.DialogInterface;

/**
 * Forwards any button press to activity.loadWeiboCount(); which button it was is ignored.
 */
class UserInfoRetryClickListener implements DialogInterface.OnClickListener {
    final UserInfoActivity2 activity;

    UserInfoRetryClickListener(UserInfoActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadWeiboCount();
    }
}
