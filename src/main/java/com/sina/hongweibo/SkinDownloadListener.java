/*
 * Dismisses the activity's progressDialog, then calls runSkinTask with the package and skin names
 * captured when the listener was built. The dialog is therefore already dismissed when the task is
 * started.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class SkinDownloadListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        activity.progressDialog.dismiss();
        activity.runSkinTask(packageName, skinName);
    }

    final SkinListActivity activity;
    final String packageName;
    final String skinName;

    SkinDownloadListener(SkinListActivity skinlistactivity, String s, String s1)
    {
        activity = skinlistactivity;
        packageName = s;
        skinName = s1;
    }
}
