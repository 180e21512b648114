/*
 * Starts background reminder checks and posts system notifications from their results.
 * showUpgradeCheck, showAttentionCheck and checkGroupUpdate each launch an AsyncTask holding this
 * notifier. UpgradeCheckTask calls back notifyUpgradeIfNeeded, which posts a notification for the
 * download URL when AppUtils says an upgrade is needed. Both notifications honour the audio and
 * vibrate settings and use fixed ids, so a new one replaces the previous one of the same kind.
 */
package com.sina.hongweibo.business;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sina.hongweibo.R;
import com.sina.hongweibo.RemindSettingsActivity;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.util.AppUtils;

import java.util.concurrent.RejectedExecutionException;

class RemindNotifier {

	final RemindActionHandler handler;
	Context context;

	private NotificationManager notificationManager;

	void showUpgradeCheck() {
		try {
			new UpgradeCheckTask(this)
					.execute(new Void[0]);
		} catch (RejectedExecutionException e) {
			AppUtils.logError(e);
		}
	}

	private void showUpgradeNotification(String url) {
		Uri localUri = Uri.parse(url);
		if (localUri != null) {

			// Tapping the notification opens the download URL with a VIEW intent.
			Intent localIntent = new Intent("android.intent.action.VIEW",
					localUri);
			PendingIntent localIntentSource = PendingIntent.getActivity(
					this.context, -1, localIntent, 268435456);
			Notification localNotification = new Notification();
			localNotification.icon = 2130838339;
			localNotification.flags = (0x10 | localNotification.flags);

			localNotification.defaults = 4;
			if (RemindSettingsActivity.isAudioEnabled(this.context))
				localNotification.sound = Uri
						.parse("android.resource://com.sina.hongweibo/raw/notificationsound");
			if (RemindSettingsActivity.isVibrateEnabled(this.context))
				localNotification.vibrate = new long[] { 80L, 80L };
			localNotification.setLatestEventInfo(
					this.context,
					this.context.getString(R.string.app_name),
					this.context.getString(R.string.upgradable),
					localIntentSource);

			this.notificationManager.notify(101000, localNotification);
		}
	}

	/**
	 * str1 is the fetched version compared by AppUtils; str2 is the URL put in the notification.
	 */
	final void notifyUpgradeIfNeeded(String str1, String str2) {
		if (AppUtils.isUpgradeNeeded(this.context, str1))
			showUpgradeNotification(str2);
		else
			AppUtils.logMessage("No need to upgrade");
	}

	RemindNotifier(RemindActionHandler paramRemindActionHandler,
			Context paramContext) {
		this.handler = paramRemindActionHandler;
		// Keeps the application context, which is also what the notifications and tasks use.
		this.context = paramContext.getApplicationContext();
		this.notificationManager = ((NotificationManager) paramContext
				.getSystemService("notification"));
	}

	void showAttentionCheck() {
		try {
			new OfficialAttentionTask(this)
					.execute(new Void[0]);
		} catch (RejectedExecutionException e) {
			AppUtils.logError(e);
		}
	}

	protected void showAttentionNotification() {
		Intent intent = new Intent(context, WeiboService.class);
		// Tapping starts WeiboService with the same action string that
		// RemindActionHandler.handleIntent reacts to.
		intent.setAction("com.sina.hongweibo.action.ATTENTION_OFFICALACCOUNT");

		PendingIntent localIntentSource = PendingIntent.getService(context, -1,
				intent, 0);

		Notification localNotification = new Notification();
		localNotification.icon = 2130838339;
		localNotification.flags = (0x10 | localNotification.flags);
		localNotification.defaults = 4;
		if (RemindSettingsActivity.isAudioEnabled(context)) {
			localNotification.sound = Uri
					.parse("android.resource://com.sina.hongweibo/raw/notificationsound");
		}
		if (RemindSettingsActivity.isVibrateEnabled(context)) {
			localNotification.vibrate = new long[] { 80L, 80L };
		}

		localNotification.setLatestEventInfo(context,
				context.getString(R.string.app_name),
				context.getString(R.string.attention_official_account),
				localIntentSource);

		// Uses a different id from the upgrade notification, so the two can be shown together.
		notificationManager.notify(102000, localNotification);

	}

	protected void checkGroupUpdate(AccountInfo paramAccountInfo) {
		try {
			new SendAttentionTask(this, paramAccountInfo)
					.execute(new Void[0]);
		} catch (RejectedExecutionException e) {
			AppUtils.logError(e);
		}
	}

}
