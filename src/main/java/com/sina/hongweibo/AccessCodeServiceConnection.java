package com.sina.hongweibo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sina.hongweibo.sendqueue.SendServiceStub;

class AccessCodeServiceConnection implements ServiceConnection {
	final AccessCodeActivity activity;

	AccessCodeServiceConnection(AccessCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Stores the send-service stub. A disconnect leaves the stub unchanged.
		activity.sendService = SendServiceStub.asInterface(service);
	}
}
