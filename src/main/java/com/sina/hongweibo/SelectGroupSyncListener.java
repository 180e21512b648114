/*
 * Calls the activity's onConfirmClose with true, then dismisses the dialog that delivered the
 * click, in that order.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class SelectGroupSyncListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        activity.onConfirmClose(true);
        dialog.dismiss();
    }

    final SelectGroupActivity activity;

    SelectGroupSyncListener(SelectGroupActivity selectgroupactivity)
    {
        activity = selectgroupactivity;
    }
}
