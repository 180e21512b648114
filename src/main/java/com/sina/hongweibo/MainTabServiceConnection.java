package com.sina.hongweibo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.sina.hongweibo.sendqueue.SendServiceStub;
import com.sina.hongweibo.util.AppUtils;

class MainTabServiceConnection implements ServiceConnection {
	final MainTabActivity activity;

	MainTabServiceConnection(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// asInterface may return null. Pending messages are shown only once a stub exists.
		activity.sendQueueStub = SendServiceStub.asInterface(service);
		if (activity.sendQueueStub != null) {
			activity.showPendingMessages();
			// A pause requested before the connection is applied now. The request is cleared even
			// if the remote call fails.
			if (activity.sendingPending) {
				try {
					activity.sendQueueStub.pause();
				} catch (RemoteException e) {
					AppUtils.logException(e);
				}
				activity.sendingPending = false;
			}
		}
	}

	/**
	 * A disconnect leaves sendQueueStub holding the old stub.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {

	}
}
