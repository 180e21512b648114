/*
 * Dialog click handler that passes the dialog and the clicked index unchanged to the activity's
 * onIntervalChosen.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class RemindSettingsButtonListener implements DialogInterface.OnClickListener {

    final RemindSettingsActivity activity;

    RemindSettingsButtonListener(RemindSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        activity.onIntervalChosen(dialog, whichButton);
    }

}
