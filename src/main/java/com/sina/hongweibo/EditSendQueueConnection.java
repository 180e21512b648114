/*
 * Stores the send queue proxy from SendServiceStub.asInterface in activity.sendQueue once the bind
 * completes. Unlike DraftBox's connection it does not resume the queue, and disconnection leaves
 * the field unchanged.
 */
package com.sina.hongweibo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sina.hongweibo.sendqueue.SendServiceStub;

class EditSendQueueConnection implements ServiceConnection {
    final EditActivity activity;

    EditSendQueueConnection(EditActivity editactivity) {
        super();
        this.activity = editactivity;
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        activity.sendQueue = SendServiceStub.asInterface(ibinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
    }
}
