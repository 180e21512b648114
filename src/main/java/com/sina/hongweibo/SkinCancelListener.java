/*
 * When the dialog is cancelled, records the skin-change flag for the package captured at
 * construction through the activity's saveSkinChangeFlag.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class SkinCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    public void onCancel(DialogInterface dialog)
    {
        activity.saveSkinChangeFlag(packageName);
    }

    final SkinListActivity activity;
    final String packageName;

    SkinCancelListener(SkinListActivity skinlistactivity, String s)
    {
        activity = skinlistactivity;
        packageName = s;
    }
}
