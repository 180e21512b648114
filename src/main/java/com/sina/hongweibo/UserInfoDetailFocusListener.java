/*
 * When the watched view gains focus, asks the remark dialog's window to keep the soft keyboard
 * visible; losing focus changes nothing. activity.remarkDialog must already exist and have a
 * window.
 */
package com.sina.hongweibo;

import android.view.View;
import android.view.WindowManager;

class UserInfoDetailFocusListener implements View.OnFocusChangeListener {
    final UserInfoDetailActivity activity;

    UserInfoDetailFocusListener(UserInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.activity.remarkDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
