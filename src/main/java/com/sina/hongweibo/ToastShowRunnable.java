/*
 * Runs one pass of DelayedToast's repeat loop: showIfAllowed shows the toast again and posts the
 * next pass one second later while the toast is still active.
 */
package com.sina.hongweibo;

// ============================================================
//  延时提示框重复显示任务
// ============================================================

class ToastShowRunnable implements Runnable
{
  final DelayedToast toast;

  ToastShowRunnable(DelayedToast delayedtoast)
  {
    toast = delayedtoast;
  }

  public void run()
  {
    toast.showIfAllowed();
  }
}
