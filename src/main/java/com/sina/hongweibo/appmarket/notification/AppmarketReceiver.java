/*
 * Reacts to two alarm actions and to connectivity changes by starting AppMarketService with a
 * matching action: one asks it to check for updates, the other to show its notification. The
 * update-check alarm and reconnection also record a numeric code in the update log. The service
 * does the real work; this receiver only routes the broadcast.
 */
package com.sina.hongweibo.appmarket.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sina.hongweibo.appmarket.service.AppMarketService;
import com.sina.hongweibo.appmarket.util.LogUtil;
import com.sina.hongweibo.appmarket.util.NetworkType;
import com.sina.hongweibo.appmarket.util.NetworkUtils;

public class AppmarketReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // The update-check alarm uses the "_ext" service action and is logged as 31.
        if ("com_sina_appmarket_alarm_start_check_update".equals(action)) {
            LogUtil.debug("AppmarketBroadcastReceiver", "start check update");
            Intent startService = new Intent(context, AppMarketService.class);
            startService.setAction("com_sina_appmarket__startservice_start_check_update_ext");
            context.startService(startService);
            LogUtil.writeUpdateLog(31);
        } else if ("com_sina_appmarket_alarm_show_notify".equals(action)) {
            LogUtil.debug("AppmarketBroadcastReceiver", "com_sina_appmarket_alarm_show_notify");
            Intent showNotify = new Intent(context, AppMarketService.class);
            showNotify.setAction("com_sina_appmarket_startservice_show_notify");
            context.startService(showNotify);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

            // Connectivity broadcasts also arrive when the network drops. Only a type other than
            // NOTHING triggers work, so going offline starts nothing.
            NetworkType nType = NetworkUtils.getNetworkType(context);
            if (nType != NetworkType.NOTHING) {
                LogUtil.debug("AppmarketBroadcastReceiver", "net is connect request update");
                // Unlike the single-purpose alarm paths, a reconnection requests both the update
                // check and the notification, and is logged as 32.
                Intent startService = new Intent(context, AppMarketService.class);
                startService.setAction("com_sina_appmarket__startservice_start_check_update_ext");
                context.startService(startService);

                Intent showNotify = new Intent(context, AppMarketService.class);
                showNotify.setAction("com_sina_appmarket_startservice_show_notify");
                context.startService(showNotify);
                LogUtil.writeUpdateLog(32);
            }
        }
    }
}
