/*
 * Keeps the activity's upload manager in step with the service binding. On connect it looks up the
 * contacts-upload controller through the binder, and on disconnect it clears the field. A null
 * manager therefore means no service is bound.
 */
package com.sina.hongweibo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sina.hongweibo.business.ServiceBinder;
import com.sina.hongweibo.business.SpeedTestController;

class FindFriendServiceConnection
  implements ServiceConnection
{
  final UserGuidFindFriendActivity activity;
  
  FindFriendServiceConnection(UserGuidFindFriendActivity paramUserGuidFindFriendActivity)
  {
    activity = paramUserGuidFindFriendActivity;
  }
  
  public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    // The cast only holds if the bound service hands back a ServiceBinder; otherwise it throws
    // ClassCastException.
    ServiceBinder localServiceBinder = (ServiceBinder)paramIBinder;
    activity.uploadManager = ((SpeedTestController)localServiceBinder.findService("com.sina.hongweibo.action.upload_contacts"));
  }
  
  public void onServiceDisconnected(ComponentName paramComponentName)
  {
    activity.uploadManager = null;
  }
}
