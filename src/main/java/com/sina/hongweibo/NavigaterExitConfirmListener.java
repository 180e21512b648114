/*
 * On a dialog button press, finishes NavigaterActivity with RESULT_CANCELED and an intent carrying
 * shouldexit set to true and the activity's current receiveOffline choice, so the caller receives
 * both values.
 */
package com.sina.hongweibo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class NavigaterExitConfirmListener implements DialogInterface.OnClickListener {

    final NavigaterActivity activity;

    NavigaterExitConfirmListener(NavigaterActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The result is set before finish so that it travels with the closing activity.
        activity.setResult(
                Activity.RESULT_CANCELED,
                new Intent().putExtra("shouldexit", true).putExtra(
                        "receiveOffline", activity.receiveOffline));
        activity.finish();
    }

}
