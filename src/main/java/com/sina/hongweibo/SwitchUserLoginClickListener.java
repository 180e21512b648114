/*
 * Login button handler for the SwitchUser screen. It reads the typed user name and password and
 * lets three special-code checks take over first. It then rejects an empty user name or password
 * with a toast. Otherwise it broadcasts a switch-user intent with state 2 and starts a
 * SwitchUserLoginTask, but only while firstLoad is set. When adding an account while the send
 * queue is busy, it stores the credentials instead.
 */
package com.sina.hongweibo;

import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;
import com.sina.hongweibo.util.ToastHelper;

import java.util.concurrent.RejectedExecutionException;

class SwitchUserLoginClickListener implements View.OnClickListener {
	final SwitchUser activity;

	SwitchUserLoginClickListener(SwitchUser activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String userName = activity.usernameInput.getText().toString();
		String password = activity.passwordInput.getText().toString();

		// The checks run in order and the first that returns true ends the click; the watermark
		// check opens ProjectModeActivity.
		if (activity.isWatermarkCode()) {
			Intent intent = new Intent(activity, ProjectModeActivity.class);
			activity.startActivity(intent);
			return;
		} else if (activity.handleFastScrollCode()) {
			return;
		} else if (activity.handleXunfeiCode()) {
			return;
		} else if (userName.length() == 0) {
			ToastHelper.showToast(activity, R.string.login_miss_user, Toast.LENGTH_SHORT);
			return;
		} else if (password.length() == 0) {
			ToastHelper.showToast(activity, R.string.login_miss_pass, Toast.LENGTH_SHORT);
			return;
		} else if (activity.addingAccount) {
			try {
				// A null service counts as not busy; a RemoteException from isBusy or a rejected
				// task execution is only logged.
				if (activity.sendQueueService != null && activity.sendQueueService.isBusy()) {
					activity.storeCurrentAccount(userName, password);
				} else {
					if (activity.firstLoad) {
						activity.loginTask = new SwitchUserLoginTask(activity);
						activity.sendBroadcast(new Intent(Constants.actionSwitchUser).putExtra("state", 2));
						activity.loginTask.execute(userName, password);
					}
				}
			} catch (RemoteException e) {
				AppUtils.logException(e);
			} catch (RejectedExecutionException e) {
				AppUtils.logException(e);
			}
		} else if (activity.firstLoad) {
			activity.loginTask = new SwitchUserLoginTask(activity);
			activity.sendBroadcast(new Intent(Constants.actionSwitchUser).putExtra("state", 2));
			activity.loginTask.execute(userName, password);
		}
	}
}
