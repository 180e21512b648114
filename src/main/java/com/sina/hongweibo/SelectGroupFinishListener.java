/*
 * Finishes the select-group activity when the dialog button it is attached to is pressed. The
 * dialog and the button index are not read.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class SelectGroupFinishListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }

    final SelectGroupActivity activity;

    SelectGroupFinishListener(SelectGroupActivity selectgroupactivity)
    {
        activity = selectgroupactivity;
    }
}
