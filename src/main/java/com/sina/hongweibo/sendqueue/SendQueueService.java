/*
 * Background service that exposes the send queue to bound clients and reacts to user-switch
 * broadcasts. It obtains the queue in onCreate, resumes it when started with the clear_fail_count
 * extra, and clears and shuts it down in onDestroy.
 */
package com.sina.hongweibo.sendqueue;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

public class SendQueueService extends Service {

	SendServiceStub queue = null;
	NotificationManager notificationManager;
	private BroadcastReceiver receiver;

	@Override
	public void onCreate() {
		// The queue comes from SendQueueManager and is the binder returned to clients.
		queue = SendQueueManager.getInstance(this);
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);			
		receiver = new SendQueueReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.actionSwitchUser);
		filter.addAction(Constants.actionSwitchUserDone);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// service.
		registerReceiver(receiver, filter);		
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Only intents with the send-queue action may bind; others receive null and cannot
		// connect.
		return "com.sina.hongweibo.action.SEND_QUEUE".equals(intent.getAction())?queue:null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// An intercepted intent is handled elsewhere and skips the extra check below.
		if (AppUtils.interceptIntent(this, intent, startId)) {
			return;
		}		
		try {
			// Set by the failure notification's delete intent, so dismissing it resumes the queue.
			boolean clear = intent.getBooleanExtra("clear_fail_count", false);
			if (clear) {
				queue.resume();
			}
		} catch (RemoteException e) {
			AppUtils.logError(e);
		}
	}

	@Override
	public void onDestroy() {
		
		try {
			// Clearing before shutdown empties the queue before it stops.
			queue.clear();
			queue.shutdown();			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	

}
