/*
 * OK handler that broadcasts actionPushSettingChanged when the notification mode, recomputed from
 * the activity's current flags, differs from the mode captured when the listener was made.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;
import android.content.Intent;

import com.sina.hongweibo.util.Constants;

class RemindSettingsOkListener implements DialogInterface.OnClickListener {

    final RemindSettingsActivity activity;

    /**
     * Mode in effect when the dialog was built; on OK it is compared with the recomputed mode.
     */
    final int mode;

    RemindSettingsOkListener(RemindSettingsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only push states 1 and 2 are checked; any other state closes the dialog without a
        // broadcast.
        int type = activity.getPushState(activity);
        if (type == 1
                || type == 2) {
            boolean[] flag = activity
                    .getNotifyFlags();
            // This local shadows the field, so this.mode below means the captured value and mode
            // means the new one.
            int mode = activity.getNotifyMode(flag);
            // 提醒方式有变化时发出广播
            if (this.mode != mode) {
                Intent intent = new Intent(
                        Constants.actionPushSettingChanged);

                activity.sendBroadcast(intent);
            }
        }
    }
}
