/*
 * Routes clicks from two views of the find-friend activity by view id. One asks for contacts
 * permission, the other dispatches the upload state, and any other id is ignored.
 */
package com.sina.hongweibo;

import android.view.View;

class FindFriendClickListener
  implements View.OnClickListener
{
  final UserGuidFindFriendActivity activity;
  
  FindFriendClickListener(UserGuidFindFriendActivity paramUserGuidFindFriendActivity)
  {
    activity = paramUserGuidFindFriendActivity;
  }
  
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default: 
      return;
    case 2131755454: 
      activity.requestContactsPermission();
      return;
    case 2131756115: 
      activity.dispatchUploadState();
      return;
    }
  }
}
