/*
 * Handler bound to a header view whose handleMessage does nothing, so any message sent to it has
 * no effect.
 */
package com.sina.hongweibo.view;

import android.os.Handler;
import android.os.Message;

class UserInfoHandler extends Handler {
    final UserInfoHeaderView owner;

    UserInfoHandler(UserInfoHeaderView parent) {
        owner = parent;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
