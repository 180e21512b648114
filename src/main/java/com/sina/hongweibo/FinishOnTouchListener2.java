package com.sina.hongweibo;

import android.view.MotionEvent;
import android.view.View;

class FinishOnTouchListener2 implements View.OnTouchListener
{
  final ToMeMBlogNavigator navigator;
  
  FinishOnTouchListener2(ToMeMBlogNavigator paramToMeMBlogNavigator)
  {
    navigator = paramToMeMBlogNavigator;
  }
  
  /**
   * Any touch finishes the navigator. Returning false leaves the event unconsumed.
   */
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    navigator.finish();
    return false;
  }
}
