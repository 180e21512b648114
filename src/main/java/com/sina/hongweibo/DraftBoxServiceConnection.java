/*
 * Connects DraftBox to the send queue service. On connect, the binder is wrapped by
 * SendServiceStub.asInterface and stored in draftBox.sendQueueService, which the clear-drafts
 * handler also uses. The queue is then resumed at once.
 */
package com.sina.hongweibo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.sina.hongweibo.sendqueue.SendServiceStub;
import com.sina.hongweibo.util.AppUtils;

class DraftBoxServiceConnection implements ServiceConnection {
    final DraftBox draftBox;

    DraftBoxServiceConnection(DraftBox draftBox1) {
        super();
        this.draftBox = draftBox1;
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        draftBox.sendQueueService = SendServiceStub.asInterface(ibinder);
        if (draftBox.sendQueueService != null)
            try {
                // A RemoteException from resume is logged, and the stored proxy is kept.
                draftBox.sendQueueService.resume();
            } catch(RemoteException remoteException) {	
            	AppUtils.logException(remoteException);
            }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
    }
}
