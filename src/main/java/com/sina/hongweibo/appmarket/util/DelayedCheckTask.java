/*
 * Runnable that LaunchHandler posts with a delay; running it records an active user through
 * UserStatistics for the stored context.
 */
package com.sina.hongweibo.appmarket.util;

import android.content.Context;

final class DelayedCheckTask implements Runnable {
    final Context context;

    DelayedCheckTask(Context c) {
        context = c;
    }

    @Override
    public void run() {
        // 统计活跃用户
        UserStatistics.getInstance(context).recordActiveUser();
    }
}
