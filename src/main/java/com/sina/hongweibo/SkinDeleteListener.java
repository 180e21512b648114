/*
 * Pressing the dialog button passes the ShareInfo captured at construction to the activity's
 * applySkin. The button index is not examined.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

import com.sina.hongweibo.model.ShareInfo;

class SkinDeleteListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        activity.applySkin(skin);
    }

    final SkinListActivity activity;
    final ShareInfo skin;

    SkinDeleteListener(SkinListActivity skinlistactivity, ShareInfo shareinfo)
    {
        activity = skinlistactivity;
        skin = shareinfo;
    }
}
