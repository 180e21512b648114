package com.sina.hongweibo;

import android.content.DialogInterface;

class RefreshClickListener implements android.content.DialogInterface.OnClickListener {
    final DetailWeiboActivity activity;

    RefreshClickListener(DetailWeiboActivity detailweiboactivity) {
        activity = detailweiboactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // 1008 makes the handler delete the post; repeats queued within 500 ms are coalesced by
        // the handler.
        activity.handler.sendEmptyMessageDelayed(1008, 500L);
    }
}
