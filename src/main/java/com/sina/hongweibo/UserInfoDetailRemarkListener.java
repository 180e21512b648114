/*
 * Dialog button handler that reads remarkEdit's text, trims surrounding whitespace and passes it
 * to submitRemark. The button index is ignored, so an empty string can be submitted.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class UserInfoDetailRemarkListener implements DialogInterface.OnClickListener {
    final UserInfoDetailActivity activity;

    UserInfoDetailRemarkListener(UserInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newvalue = this.activity.remarkEdit.getText()
                .toString().trim();
        this.activity.submitRemark(newvalue);
    }
}
