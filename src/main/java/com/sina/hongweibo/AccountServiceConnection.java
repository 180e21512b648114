/*
 * Binds to a service and, once connected, stores the binder converted through
 * SendQueueManager.asInterface into the account manager's sendService field. Disconnection does
 * nothing, so that field keeps its last value.
 */
package com.sina.hongweibo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sina.hongweibo.sendqueue.SendQueueManager;

class AccountServiceConnection implements ServiceConnection {

    final AccountManager accountManager;

    AccountServiceConnection(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    public void onServiceDisconnected(ComponentName name) {

    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        accountManager.sendService = SendQueueManager.asInterface(binder);
    }
}
