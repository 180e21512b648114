/*
 * Builds and posts notifications for background sending: an ongoing progress notification, a
 * completion notice and a failure notice. Builders fill the given Notification in place;
 * showNotification then posts it under the caller's id. The failure notice links back to the
 * send-queue service and the draft box so a dismissed or tapped failure clears the failure count.
 */
package com.sina.hongweibo.sendqueue;

import a_vcard.android.text.TextUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.sina.hongweibo.DraftBox;
import com.sina.hongweibo.R;
import com.sina.hongweibo.util.AppUtils;

public class NotificationHelper {

	private Context context;
	private NotificationManager notificationManager;
	
	public NotificationHelper(Context context) {
		super();
		this.context = context;
		// The manager is fetched once and reused by showNotification and cancelNotification.
		notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);		
	}
	
	/**
	 * 显示后台发送通知
	 */
	@SuppressWarnings("deprecation")
	public void showSendingNotification(Notification notification, String source, int textType) {
		if (notification == null) {
			notification = new Notification();
		}
		String tickerTips = "";
		String whatToDo="";
		String prompt = "";
		// textType 3 selects the repost wording, 2 the comment wording and any other value the
		// generic send wording.
		if (textType == 3) {
			whatToDo = context.getString(R.string.retwitter);
		} else if (textType == 2) {
			whatToDo = context.getString(R.string.comment);
		} else {
			whatToDo = context.getString(R.string.app_transmit);
		}
		tickerTips = context.getString(R.string.release_with_source_url);
		// The ticker resource is a format string that receives the chosen action word.
		tickerTips = String.format(tickerTips, whatToDo);
		prompt = context.getString(R.string.app_transmit);
		// The source name, when present, is appended in quotes after the bracket text.
		if (!TextUtils.isEmpty(source)) {
			prompt += " " + context.getString(R.string.with_brackets) + "\"" + source + "\"";
		} else {
			prompt += " " + context.getString(R.string.with_brackets);
		}
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = tickerTips;
		// The progress notification cannot be swiped away while sending.
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.when = System.currentTimeMillis();
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_progress);
		notification.contentView.setProgressBar(R.id.progress, 100, 0, false);
		notification.contentView.setTextViewText(R.id.progress_text, "0%");
		notification.contentView.setTextViewText(R.id.notification_text, prompt);
		notification.contentView.setImageViewResource(R.id.notification_panel_icon, R.drawable.ic_launcher);
		Intent notificationIntent = new Intent();
		// An empty intent gives the notification a content intent without opening any screen.
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
	}
	
	/**
	 * 更新后台发送通知进度
	 */
	void updateProgress(Notification notification, int progress) {
		
		// Only notifications built by showSendingNotification have the progress layout this method
		// edits.
		if (notification == null || notification.contentView == null) {
			return;
		}
		try {
			// Progress is on a 0 to 100 scale to match the bar's maximum, so 42 shows as "42%";
			// the change appears only after the notification is posted again.
			notification.contentView.setProgressBar(R.id.progress, 100, progress, false);
			notification.contentView.setTextViewText(R.id.progress_text,
					progress + "%");
		} catch (Exception e) {
			AppUtils.logError(e);
		}
	}
	
	/**
	 * 显示一个状态
	 */
	@SuppressWarnings("deprecation")
	void showStatusNotification(Context context, Notification notification, int textType, int percent) {
		if (notification == null) {
			notification = new Notification();
		}
		// Replaces the no-clear flag set while sending, so tapping dismisses the finished notice.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The caller's context creates the pending intent, while strings come from the helper's
		// own context.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
		String contentTitle = this.context.getString(R.string.app_transmit) + " " + this.context.getString(R.string.completed);
		String contentText = "";
		if (textType == 3) {
			contentText = this.context.getString(R.string.retwitter) + contentTitle;
		} else if (textType == 2) {
			contentText = this.context.getString(R.string.comment) + contentTitle;
		} else {
			contentText = this.context.getString(R.string.app_transmit) + contentTitle;
		}
		notification.icon = R.drawable.notify_icon;
		notification.when = System.currentTimeMillis();
		notification.tickerText = this.context.getString(R.string.completed);
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);				
	}	
	
	@SuppressWarnings("deprecation")
	void showFailureNotification(Context context, Notification notification, int failCount) {
		
		if (notification == null) {
			notification = new Notification();
		}
		
		notification.icon = R.drawable.notify_icon2;
		notification.when = System.currentTimeMillis();
		// Dismissing the failure notice starts the send-queue service with clear_fail_count, which
		// SendQueueService.onStart handles by resuming the queue.
		Intent intent = new Intent("com.sina.hongweibo.action.SEND_QUEUE");
		intent.setPackage(this.context.getPackageName());
		intent.putExtra("clear_fail_count", true);
		notification.deleteIntent = PendingIntent.getService(this.context, 0,
				intent, 0);
		

		notification.tickerText = this.context.getString(R.string.publish_fail);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		// Tapping opens the draft box and asks it to clear the failed count.
		Intent notificationIntent = new Intent(context, DraftBox.class);
		notificationIntent.putExtra("need_clear_failed_count", true);
		// A new task is required because the given context may not be an Activity.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notification.setLatestEventInfo(context,
				this.context.getString(R.string.app_transmit) + " " + this.context.getString(R.string.failed),
				String.format(
						this.context.getString(R.string.local_queue_fail_notification_content), failCount),
						PendingIntent.getActivity(context, 0, notificationIntent, 0));		
	}

	/**
	 * Posting with an id already in use replaces that notification; null notifications are
	 * ignored.
	 */
	public void showNotification(int notificationId, Notification notification) {
		if (notification != null) {
			notificationManager.notify(notificationId, notification);
		}
	}

	public void cancelNotification(int notificationId) {
		notificationManager.cancel(notificationId);
	}	

}
