/*
 * Dialog button listener that only cancels the dialog it belongs to; onClick does not read the
 * stored activity reference.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class ConfirmDialogCancelListener implements DialogInterface.OnClickListener {

    final HomeListBaseActivity activity;

    ConfirmDialogCancelListener(HomeListBaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
