/*
 * Dialog button listener whose click cancels the dialog, so any cancel handling attached to that
 * dialog runs.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class LookAroundCancelListener
  implements DialogInterface.OnClickListener
{
  final LookAroundListActivity activity;
  
  LookAroundCancelListener(LookAroundListActivity paramLookAroundListActivity)
  {
    this.activity = paramLookAroundListActivity;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.cancel();
  }
}
