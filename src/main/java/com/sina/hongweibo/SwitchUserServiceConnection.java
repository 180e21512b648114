package com.sina.hongweibo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sina.hongweibo.sendqueue.SendServiceStub;

/**
 * Simple implementation of ServiceConnection that stores the send queue service interface obtained
 * from the binder.
 */
class SwitchUserServiceConnection implements ServiceConnection {
	final SwitchUser activity;

	SwitchUserServiceConnection(SwitchUser activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// sendQueueService is null until this first runs. onServiceDisconnected leaves the stored
		// interface in place.
		activity.sendQueueService = SendServiceStub.asInterface(service);
	}
}
