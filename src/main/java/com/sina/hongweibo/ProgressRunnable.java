/*
 * Simulated progress step. Each run below 100 adds 5 to progress, reports it, and reposts the
 * activity's switchRunnable after 80 ms. Once progress reaches 100, the next run reports a true
 * result.
 */
package com.sina.hongweibo;

class ProgressRunnable
  implements Runnable
{
  final UserGuidFindFriendActivity activity;
  int progress;
  
  ProgressRunnable(UserGuidFindFriendActivity paramUserGuidFindFriendActivity)
  {
    activity = paramUserGuidFindFriendActivity;
    progress = 0;
  }
  
  public void run()
  {
    if (progress < 100)
    {
      progress += 5;
      activity.uploadListener.onSpeedChanged(progress);
      activity.handler.postDelayed(activity.switchRunnable, 80L);
      return;
    }
    activity.uploadListener.onResult(true);
  }
}
