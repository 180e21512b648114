/*
 * Pressing the dialog button calls the activity's startRefreshTask. The dialog and the button
 * index are not used.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class SelectGroupRetryListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        activity.startRefreshTask();
    }

    final SelectGroupActivity activity;

    SelectGroupRetryListener(SelectGroupActivity selectgroupactivity)
    {
        activity = selectgroupactivity;
    }
}
