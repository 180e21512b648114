package com.sina.hongweibo;

import android.content.DialogInterface;

/**
 * Dialog button handler that only cancels the dialog.
 */
class AccountManagerCancelListener implements DialogInterface.OnClickListener {
    final AccountManager manager;

    AccountManagerCancelListener(AccountManager accountManager) {
        this.manager = accountManager;
    }

    public void onClick(DialogInterface inteface, int i) {
        // Cancelling rather than dismissing also fires any cancel listener set on the dialog.
        inteface.cancel();
    }
}
