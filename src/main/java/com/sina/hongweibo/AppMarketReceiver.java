/*
 * Broadcast receiver holding a SquareActivity; on each broadcast it compares the intent's action
 * with the app-market data-changed action string.
 */
package com.sina.hongweibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AppMarketReceiver extends BroadcastReceiver {
    final SquareActivity activity;

    AppMarketReceiver(SquareActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("action_broadcast_appmarket_data_changed")) {
        }
    }
}
