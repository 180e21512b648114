/*
 * Connects the filter activity to a bound service. On connection, the binder is wrapped with
 * RemoteImageUtilStub.asInterface and stored in the activity's filterParams. Disconnection does
 * nothing, so filterParams keeps its last value.
 */
package com.sina.hongweibo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sina.hongweibo.business.RemoteImageUtilStub;

class PicFilterServiceConnection implements ServiceConnection {

    final PicFilterActivity activity;

    PicFilterServiceConnection(PicFilterActivity host) {
        activity = host;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.filterParams = RemoteImageUtilStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

}
