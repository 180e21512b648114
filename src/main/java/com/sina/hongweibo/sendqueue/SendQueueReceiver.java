/*
 * Broadcast receiver held by SendQueueService. On either user-switch action it cancels one of the
 * service's notifications and resumes the service's queue through its SendService interface.
 */
package com.sina.hongweibo.sendqueue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.sina.hongweibo.util.Constants;

class SendQueueReceiver extends BroadcastReceiver {

	final SendQueueService service;

	SendQueueReceiver(SendQueueService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Constants.actionSwitchUser.equals(action)
				|| Constants.actionSwitchUserDone.equals(action)) {
			service.notificationManager.cancel(2);
			try {
				service.queue.resume();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
