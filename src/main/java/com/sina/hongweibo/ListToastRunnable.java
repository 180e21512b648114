/*
 * Keeps a message and a list activity so the message can be shown later as a short toast when
 * run() is called.
 */
package com.sina.hongweibo;

import android.widget.Toast;
import com.sina.hongweibo.util.ToastHelper;

class ListToastRunnable implements Runnable
{
  final ListBaseActivity activity;
  final String message;
  
  ListToastRunnable(ListBaseActivity paramListBaseActivity, String paramString)
  {
    this.activity = paramListBaseActivity;
    this.message = paramString;
  }
  
  public void run()
  {
    ToastHelper.showText(this.activity, this.message, Toast.LENGTH_SHORT);
  }
}
