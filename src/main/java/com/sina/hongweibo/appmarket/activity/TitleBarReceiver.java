/*
 * A broadcast receiver that passes each received action string to the title bar's hideBadge.
 * registerReceivers subscribes it on the given activity to the listed date and download actions.
 * Android requires unregistering through that same activity. With a null title bar, received
 * broadcasts are only logged.
 */
package com.sina.hongweibo.appmarket.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.widget.TitleBar;

class TitleBarReceiver extends BroadcastReceiver {
    private TitleBar titleBar;

    public TitleBarReceiver(TitleBar titlebar) {
        titleBar = titlebar;
    }

    public void registerReceivers(Activity activity) {
        IntentFilter intentfilter = new IntentFilter();
        // Only these six actions reach onReceive; any other action needs adding here.
        intentfilter.addAction("com_sina_appmarket_date_chanaged");
        intentfilter.addAction("action_broadcast_download_start");
        intentfilter.addAction("action_broadcast_download_finish");
        intentfilter.addAction("action_broadcast_download_failed");
        intentfilter.addAction("action_broadcast_download_paused");
        intentfilter.addAction("action_broadcast_download_stoped");
        activity.registerReceiver(this, intentfilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String s = intent.getAction();
        LogUtil.debug("TitleBarReceiver", getClass().getName() + " onReceive action:" + s);
        if (titleBar != null) {
            // The raw action string is passed on, so hideBadge decides how each action is handled.
            titleBar.hideBadge(s);
        }
    }
}
