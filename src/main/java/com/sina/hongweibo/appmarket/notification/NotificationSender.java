/*
 * Static helpers that send the market's broadcasts and post or cancel status-bar notifications.
 * Download events carry the DownloadInfo serialized under one shared extra key, which
 * AppListReceiver reads back. Package changes go out under the data-changed action with an app id,
 * a package name and a type code. All broadcasts are implicit and addressed only by their action
 * string.
 */
package com.sina.hongweibo.appmarket.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sina.hongweibo.appmarket.data.DownloadInfo;

public class NotificationSender {

	public static void sendDownloadStart(Context context, DownloadInfo downloadInfo) 
	{
		// Action strings must match what AppListReceiver registers exactly; it listens for start,
		// finish, failed, paused and stopped, but not for the update, all-finish or
		// appmarket_data_changed actions sent here.
		Intent intent = new Intent("action_broadcast_download_start");
		intent.putExtra("com_sina_appmarket_downloadjob_key", downloadInfo);
		context.sendBroadcast(intent);
	}

	public static void sendDownloadUpdate(Context context, DownloadInfo downloadInfo, int progress) 
	{
		Intent intent = new Intent("action_broadcast_download_update");
		// Progress travels as a separate int extra next to the DownloadInfo.
		intent.putExtra("action_broadcast_download_update_progress", progress);
		intent.putExtra("com_sina_appmarket_downloadjob_key", downloadInfo);
		context.sendBroadcast(intent);
	}

	public static void sendDownloadFinish(Context context, DownloadInfo downloadInfo)
	{
		Intent intent = new Intent("action_broadcast_download_finish");
		intent.putExtra("com_sina_appmarket_downloadjob_key", downloadInfo);
		context.sendBroadcast(intent);
	}

	public static void sendAllFinished(Context context) 
	{
		Intent intent = new Intent("action_broadcast_download_all_finish");
		context.sendBroadcast(intent);
	}

	public static void sendDownloadFailed(Context context, DownloadInfo downloadInfo) 
	{	
		Intent intent = new Intent("action_broadcast_download_failed");
		intent.putExtra("com_sina_appmarket_downloadjob_key", downloadInfo);
		context.sendBroadcast(intent);
	}

	public static void sendDownloadStopped(Context context, DownloadInfo downloadInfo)
	{
		// The "stoped" spelling is the one AppListReceiver registers, so both must change
		// together.
		Intent intent = new Intent("action_broadcast_download_stoped");
		intent.putExtra("com_sina_appmarket_downloadjob_key", downloadInfo);
		context.sendBroadcast(intent);
	}
	
	public static void sendDownloadPaused(Context context, DownloadInfo downloadInfo) {
		Intent intent = new Intent("action_broadcast_download_paused");
		intent.putExtra("com_sina_appmarket_downloadjob_key", downloadInfo);
		context.sendBroadcast(intent);
	}	
	

	/**
	 * A different action from sendPackageChanged, and it carries no extras.
	 */
	public static void sendDataChanged(Context context) {
		Intent intent = new Intent("action_broadcast_appmarket_data_changed");
		context.sendBroadcast(intent);
	}

	/**
	 * 软件更新广播,如安装、删除
	 * @param context
	 * @param updateType
	 * @param sn
	 * @param packageName 
	 */
	public static void sendPackageChanged(Context context,int updateType,int sn, String packageName) {
		// updateType becomes the type AppListReceiver switches on (PackageChangedReceiver sends
		// 104 for installs and 105 for removals). An sn of -1 makes that receiver fall back to the
		// package name.
		Intent intent = new Intent();
		intent.setAction("com_sina_appmarket_date_chanaged");
		intent.putExtra("com_sina_appmarket_appmarket_app_id", sn);
		intent.putExtra("com_sina_appmarket_appmarket_package_name", packageName);
		intent.putExtra("com_sina_appmarket_appmarket_update_type", updateType);
		context.sendBroadcast(intent);
		
	}

	/**
	 * 显示通知
	 * @param context
	 * @param status
	 * @param message
	 * @param when
	 * @param title 标题
	 * @param contentText
	 * @param intent
	 * @param id id号
	 * @param flags
	 */
	public static void showNotification(Context context, int status, String message, long when, String title,
			String contentText, PendingIntent intent, int id, int flags) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first constructor argument is the small icon, so status must be a drawable resource
		// id; message is the ticker text.
		Notification notification = new Notification(status, message, when);

		notification.setLatestEventInfo(context, title, contentText, intent);
		// Flags are OR-ed onto those already set rather than replacing them.
		notification.flags |= flags;

		// Posting again with the same id replaces the earlier notification; cancelNotification
		// removes it by that id.
		notificationManager.notify(id, notification);
	}

	public static void cancelNotification(Context context, int id) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancel(id);
	}

}
