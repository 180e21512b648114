/*
 * Service connection for EditActivity that wraps the binder with RemoteImageUtilStub.asInterface
 * and stores the result in activity.defaultLocation. The field is set only after the bind
 * completes, and disconnection leaves it unchanged.
 */
package com.sina.hongweibo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sina.hongweibo.business.RemoteImageUtilStub;

class EditBinderServiceConnection implements ServiceConnection {

    final EditActivity activity;

    EditBinderServiceConnection(EditActivity editactivity) {
        super();
        this.activity = editactivity;
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        activity.defaultLocation = RemoteImageUtilStub.asInterface(ibinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
    }
}
