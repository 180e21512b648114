/*
 * Finishes the navigator activity on any touch event. It returns false, so the touch is not
 * consumed and still reaches the view.
 */
package com.sina.hongweibo;

import android.view.MotionEvent;
import android.view.View;

class NavigatorFinishOnTouchListener implements View.OnTouchListener
{
  final ToMeMBlogNavigator navigator;
  
  NavigatorFinishOnTouchListener(ToMeMBlogNavigator paramToMeMBlogNavigator)
  {
    navigator = paramToMeMBlogNavigator;
  }
  
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    navigator.finish();
    return false;
  }
}
