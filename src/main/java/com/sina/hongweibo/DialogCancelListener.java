/*
 * Dialog button listener whose click cancels the dialog; the activity reference is kept, but
 * onClick does not read it.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

    final HomeListBaseActivity activity;

    DialogCancelListener(HomeListBaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
