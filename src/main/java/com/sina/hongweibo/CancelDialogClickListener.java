/*
 * Dialog button handler that cancels its dialog whichever button was pressed, so the button index
 * is never read.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final RegisterSquareActivity activity;

    CancelDialogClickListener(RegisterSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
