/*
 * Negative-button handler for the membership prompt dialog built in VipPromptManager.showDialog: a
 * click just cancels that dialog.
 */
package com.sina.hongweibo.util;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final VipPromptManager owner;

    CancelClickListener(VipPromptManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
