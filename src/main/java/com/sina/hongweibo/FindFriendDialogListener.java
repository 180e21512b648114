/*
 * Dialog button listener that opens the find-friend activity's category guide whichever button is
 * pressed, because the button index is never checked.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class FindFriendDialogListener
  implements DialogInterface.OnClickListener
{
  final UserGuidFindFriendActivity activity;
  
  FindFriendDialogListener(UserGuidFindFriendActivity paramUserGuidFindFriendActivity)
  {
    activity = paramUserGuidFindFriendActivity;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    activity.openCategoryGuide();
  }
}
