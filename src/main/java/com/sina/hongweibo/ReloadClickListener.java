/*
 * A dialog click queues message 10002 after 500 ms, which makes the handler call the activity's
 * unfollow.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class ReloadClickListener implements android.content.DialogInterface.OnClickListener {
    final DetailWeiboActivity activity;

    ReloadClickListener(DetailWeiboActivity detailweiboactivity) {
        activity = detailweiboactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.handler.sendEmptyMessageDelayed(10002, 500L);
    }
}
