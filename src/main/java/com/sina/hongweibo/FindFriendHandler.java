/*
 * Applies the messages posted by the speed-test callback to the activity on the handler's thread,
 * switching on the event code in arg1.
 */
package com.sina.hongweibo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sina.hongweibo.util.ToastHelper;

class FindFriendHandler
  extends Handler
{
  final UserGuidFindFriendActivity activity;
  
  FindFriendHandler(UserGuidFindFriendActivity paramUserGuidFindFriendActivity)
  {
    activity = paramUserGuidFindFriendActivity;
  }
  
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.arg1)
    {
    case 1: 
      // Code 1: arg2 holds the progress value for the bar.
      activity.uploadingBar.setProgress(paramMessage.arg2);
      break;
    case 2: 
      activity.openContactGuide();
      break;
    case 3: 
      // Code 3: go back to step one, then report the failure. A Throwable payload goes to the
      // activity's error handling, and anything else shows a generic toast.
      activity.showStepOne();
      Object localObject = paramMessage.obj;
      if ((localObject != null) && ((localObject instanceof Throwable))) {
        activity.handleError((Throwable)localObject, activity);
      } else {
        ToastHelper.showText(activity, "error", Toast.LENGTH_SHORT);
      }
      break;
    case 4: 
      // Code 4: arg2 of 0 means a false result, and only that moves to step three. A true result
      // changes nothing here.
      if (paramMessage.arg2 == 0) {
        activity.showStepThree();
      }
      break;
    default: 
      break;
    }
  }
}
