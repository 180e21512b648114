/*
 * Handles a choice in a DetailWeiboActivity list dialog by passing the string at the chosen index
 * to DetailWeiboActivity.access$4200.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

import java.util.List;

// ============================================================
//  内容对话框点击事件
// ============================================================

class DetailDialogClickListener
  implements android.content.DialogInterface.OnClickListener
{
  final DetailWeiboActivity activity;
  final List items;

  DetailDialogClickListener(DetailWeiboActivity detailweiboactivity, List list)
  {
    activity = detailweiboactivity;
    items = list;
  }

  public void onClick(DialogInterface dialoginterface, int i)
  {
    // items must hold a String at every index the dialog can report.
    String s = (String)items.get(i);
    DetailWeiboActivity.access$4200(activity, s);
  }
}
