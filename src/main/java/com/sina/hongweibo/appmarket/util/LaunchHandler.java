/*
 * Reads a launch source from an incoming intent into the static launchSource and, when a source is
 * found, posts a delayed active-user record. An int extra "ly" takes priority. Otherwise a "ly"
 * query parameter on the intent's data URI is parsed, falling back to 10 when it is blank or not a
 * number.
 */
package com.sina.hongweibo.appmarket.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

/**
 * 处理启动相关事件
 * 
 */
public class LaunchHandler {
    public static int launchSource = 10;

    /**
     * 处理程序启动事件
     * 
     * @param context 上下文
     * @param intent 启动intent
     */
    public static void handleLaunchIntent(Context context, Intent intent) {
        int source = 10;

        if (intent.hasExtra("ly")) {
            launchSource = intent.getIntExtra("ly", 10);
            scheduleDelayedCheck(context);

            return;
        }

        // 是否是从浏览器内的网址跳转过来的
        Uri uri = intent.getData();
        String value = null;

        // With neither the extra nor a data URI, launchSource keeps its earlier value and no check
        // is scheduled.
        if (uri != null) {
            try {
                value = uri.getQueryParameter("ly");

                if (!AppUtils.isBlank(value)) {
                    source = Integer.valueOf(value);
                }
            } catch (Exception e) {
                // 参数非法时使用默认来源
            }
            launchSource = source;
            scheduleDelayedCheck(context);
        }
    }

    /**
     * 定时延迟检查
     * 
     * @param context 上下文
     */
    private static void scheduleDelayedCheck(Context context) {
        // The no-argument Handler binds to the calling thread's Looper, so the caller must be on a
        // thread that has one; the task runs there 2000 ms later.
        Handler delayedHandler = new Handler();
        delayedHandler.postDelayed(new DelayedCheckTask(context), 2000L);
    }
}
