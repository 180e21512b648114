/*
 * Dialog button handler that stops and flushes the activity's send queue service, broadcasts a
 * switch-user intent with state 2, then runs a new SwitchUserLoginTask with the stored
 * credentials.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import java.util.concurrent.RejectedExecutionException;

class ConfirmLoginListener implements DialogInterface.OnClickListener {
	final SwitchUser activity;
	final String userName;
	final String password;

	ConfirmLoginListener(SwitchUser activity, String userName, String password) {
		this.activity = activity;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// If the service throws RemoteException here, the broadcast and login are skipped and
			// the error is only logged.
			activity.sendQueueService.stopAll();
			activity.sendQueueService.flush();
			activity.loginTask = new SwitchUserLoginTask(activity);
			activity.sendBroadcast(new Intent(Constants.actionSwitchUser).putExtra("state", 2));
			activity.loginTask.execute(userName, password);
		} catch (RejectedExecutionException e) {
			AppUtils.logException(e);
		} catch (RemoteException e) {
			AppUtils.logException(e);
		}
	}
}
