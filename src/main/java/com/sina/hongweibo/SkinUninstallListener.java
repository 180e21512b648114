/*
 * Pressing the dialog button records the skin-change flag for the package given at construction
 * through the activity's saveSkinChangeFlag. SkinCancelListener makes the same call when a dialog
 * is cancelled.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class SkinUninstallListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        activity.saveSkinChangeFlag(packageName);
    }

    final SkinListActivity activity;
    final String packageName;

    SkinUninstallListener(SkinListActivity skinlistactivity, String s)
    {
        activity = skinlistactivity;
        packageName = s;
    }
}
