/*
 * Handles the restart dialog's confirm button. It runs DialogManager.restartApp for the stored
 * activity, then clears the restart-dialog guard so a later not-logged-in notice can build a new
 * dialog.
 */
package com.sina.hongweibo.util;

import android.app.Activity;
import android.content.DialogInterface;

final class RestartClickListener implements DialogInterface.OnClickListener {

    final Activity activity;

    RestartClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {

        DialogManager.restartApp(activity);

        DialogManager.restartDialog = null;
    }

}
