/*
 * Dialog button listener that passes the activity, its receiveOfflineMsg flag and the current
 * account's uid to AppUtils.confirmOfflineSetting. The flag is read at click time, so earlier
 * changes from OfflineMsgCheckListener are included.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

import com.sina.hongweibo.util.AppUtils;

class DialogShareListener implements DialogInterface.OnClickListener {

    final HomeListBaseActivity activity;

    DialogShareListener(HomeListBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.confirmOfflineSetting(activity, activity.receiveOfflineMsg, AppState.currentConfig.uid);
    }

}
