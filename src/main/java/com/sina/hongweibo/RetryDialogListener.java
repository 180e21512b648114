/*
 * Dialog button listener that closes the dialog and may start a new account check.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

import com.sina.hongweibo.model.AccountInfo;

class RetryDialogListener
  implements DialogInterface.OnClickListener
{
  final LookAroundListActivity activity;
  
  RetryDialogListener(LookAroundListActivity paramLookAroundListActivity)
  {
    this.activity = paramLookAroundListActivity;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.cancel();
    // needsReload is false while a CheckAccountTask is running, so a click at that time starts no
    // second check.
    if (LookAroundListActivity.needsReload)
    {
      this.activity.dataHelper = new CheckAccountTask(this.activity);
      this.activity.dataHelper.execute(new AccountInfo[] { AppState.currentConfig });
    }
  }
}
