/*
 * Turns comment and forward broadcasts about the post shown in DetailWeiboActivity into a 10001
 * handler message whose obj is the action string, so the handler can reload the matching tab.
 * Broadcasts for other posts, or broadcasts without extras, send nothing.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

class CommentForwardReceiver extends BroadcastReceiver {
    final DetailWeiboActivity activity;

    CommentForwardReceiver(DetailWeiboActivity detailweiboactivity) {
        super();
        activity = detailweiboactivity;
    }

    public void onReceive(Context context, Intent intent) {
        String s = intent.getAction();
        if ("com.sina.hongweibo.action.POST_COMMENT".equals(s) || "com.sina.hongweibo.action.POST_FORWARD".equals(s))
        {
            Bundle bundle = intent.getExtras();
            // The ori_mblogid extra must be non-empty and equal the activity's current mblogId; a
            // broadcast about a different post is ignored.
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("ori_mblogid")) && bundle.getString("ori_mblogid").equals(activity.mblog.mblogId))
            {
                Message message = new Message();
                message.obj = s;
                message.what = 10001;
                activity.handler.sendMessage(message);
            }
        }
    }
}
