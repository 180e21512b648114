/*
 * Clears DialogManager's link-dialog guard when the cancel button is pressed, so the next notice
 * builds a new dialog.
 */
package com.sina.hongweibo.util;

import android.content.DialogInterface;

final class LinkDialogCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        DialogManager.linkDialog = null;
    }
}
