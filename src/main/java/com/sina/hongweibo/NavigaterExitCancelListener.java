/*
 * Cancels the dialog whose button was pressed and does nothing else; the stored NavigaterActivity
 * is never read.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class NavigaterExitCancelListener implements DialogInterface.OnClickListener {

    final NavigaterActivity activity;

    NavigaterExitCancelListener(NavigaterActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
