/*
 * Turns speed-test listener callbacks into messages on the find-friend activity's handler, so each
 * event is handled on that handler's thread. Each callback puts an event code in arg1: 1 progress,
 * 2 cancelled, 3 error, 4 result. The payload travels in arg2 or obj.
 */
package com.sina.hongweibo;

import android.os.Message;

import com.sina.hongweibo.business.SpeedTestListener;

class FindFriendCallback
  implements SpeedTestListener
{
  final UserGuidFindFriendActivity activity;
  
  FindFriendCallback(UserGuidFindFriendActivity paramUserGuidFindFriendActivity)
  {
    activity = paramUserGuidFindFriendActivity;
  }
  
  public void onCancelled()
  {
    Message localMessage = activity.handler.obtainMessage();
    localMessage.arg1 = 2;
    localMessage.sendToTarget();
  }
  
  public void onError(Object paramObject)
  {
    Message localMessage = activity.handler.obtainMessage();
    localMessage.arg1 = 3;
    localMessage.obj = paramObject;
    localMessage.sendToTarget();
  }
  
  public void onResult(boolean paramBoolean)
  {
    Message localMessage = activity.handler.obtainMessage();
    localMessage.arg1 = 4;
    // The boolean is sent as arg2, 1 for true and 0 for false, because a Message carries ints, not
    // booleans.
    localMessage.arg2 = paramBoolean ? 1 : 0;
    localMessage.sendToTarget();
  }
  
  public void onSpeedChanged(int paramInt)
  {
    Message localMessage = activity.handler.obtainMessage();
    localMessage.arg1 = 1;
    localMessage.arg2 = paramInt;
    localMessage.sendToTarget();
  }
}
