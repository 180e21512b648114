/*
 * When the progress dialog is cancelled, asks the activity's running task to cancel without
 * interrupting it and clears the reference. With no task it does nothing.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class PicFilterCancelListener implements DialogInterface.OnCancelListener {

    final PicFilterActivity activity;

    PicFilterCancelListener(PicFilterActivity host) {
        activity = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.task != null) {
            activity.task.cancel(false);
            activity.task = null;
        }

    }

}
