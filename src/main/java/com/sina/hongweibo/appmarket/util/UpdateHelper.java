/*
 * Entry points for app update checks: scheduling an alarm that later broadcasts a check request to
 * AppmarketReceiver, reading the stored client-update flag, cancelling download jobs and
 * notifications, starting a download through a service intent, and opening the download screen.
 * These methods share state only through AppPrefs and the AlarmManager registration.
 */
package com.sina.hongweibo.appmarket.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.appmarket.activity.DownloadMainActivity;
import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.data.dao.DownloadJobManager;
import com.sina.hongweibo.appmarket.notification.AppmarketReceiver;
import com.sina.hongweibo.appmarket.notification.NotificationSender;

/**
 * 更新辅助类
 * 
 */
public class UpdateHelper {
    /**
     * 定时启动更新应用检查
     * 
     * @param context
     */
    public static void scheduleUpdateCheck(Context context) {
        scheduleAlarm(context);
        // Type 100 is written as the init line of the update log, and only when LogUtil logging is
        // enabled.
        LogUtil.writeUpdateLog(100);
    }

    /**
     * 是否有客户端更新
     * 
     * @param context
     * @return
     */
    public static boolean hasWeiboUpdate(Context context) {
        return AppPrefs.getInstance(context).getWeiboUpdateStatus();
    }

    /**
     * 获取微博客户端更新信息
     * 
     * @param context
     * @return
     */
    public static int getWeiboUpdateStatusCode(Context context) {
        boolean staus = AppPrefs.getInstance(context).getWeiboUpdateStatus();
        // Maps the stored flag to an int: true gives 1 and false gives 0.
        int code = staus ? 1 : 0;
        return code;
    }

    /**
     * 清除所有通知栏通知
     * 
     * @param context
     */
    public static void clearNotifications(Context context) {
        // All download jobs are cancelled before the three notification ids are removed.
        DownloadJobManager.getInstance(context).cancelAll();
        NotificationSender.cancelNotification(context, 6791);
        NotificationSender.cancelNotification(context, 6790);
        NotificationSender.cancelNotification(context, 6789);
    }

    /**
     * 启动下载
     * 
     * @param updateUrl
     * @param context
     */
    public static void startDownloadJob(String updateUrl, Context context) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setSourceUrl(updateUrl);
        downloadInfo.setAppId(84560);
        downloadInfo.setName("新浪微博");
        downloadInfo.setPackageName("com.sina.hongweibo");
        // 开始下载
        Intent downlaodIntent = new Intent();
        downlaodIntent.putExtra("com_sina_appmarket_downloadjob_key", downloadInfo);
        downlaodIntent.setAction("com_sina_appmarket_startservice_start_job");
        // setPackage keeps the start request inside this app's own package.
        downlaodIntent.setPackage(context.getPackageName());
        context.startService(downlaodIntent);
    }

    /**
     * 打开下载管理界面
     * 
     * @param context
     */
    public static void openDownloadActivity(Context context) {
        Intent intent = new Intent(context, DownloadMainActivity.class);
        intent.putExtra("intent_type", 100);
        // "ly" is the same launch-source key that LaunchHandler reads.
        intent.putExtra("ly", 18);
        context.startActivity(intent);
    }

    /**
     * 8小时后发送检查更新广播
     */
    public static void scheduleAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent it = new Intent(context, AppmarketReceiver.class);
        it.setAction("com_sina_appmarket_alarm_start_check_update");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call replaces
        // the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
        long systime = System.currentTimeMillis();
        // INTERVAL_HOUR is 3,600,000 ms, so the alarm fires 28,800,000 ms (8 hours) from now, and
        // RTC_WAKEUP wakes the device if it is asleep.
        long tim = systime + AlarmManager.INTERVAL_HOUR * 8l;
        am.set(AlarmManager.RTC_WAKEUP, tim, pendingIntent);
    }
}
