/*
 * Cancels the dialog that sent the click, which also runs the dialog's cancel listener if one is
 * set. The stored activity is not used.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class SkinCancelDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

    final SkinListActivity activity;

    SkinCancelDialogListener(SkinListActivity skinlistactivity)
    {
        activity = skinlistactivity;
    }
}
