/*
 * Dialog button handler that calls GyPSiiLauncher.launchOrDownloadDefault with the filter
 * activity, whichever button was pressed.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

import com.sina.hongweibo.util.GyPSiiLauncher;

class PicFilterDialogClickListener implements DialogInterface.OnClickListener {

    final PicFilterActivity activity;

    PicFilterDialogClickListener(PicFilterActivity host) {
        activity = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        GyPSiiLauncher.launchOrDownloadDefault(activity);

    }

}
