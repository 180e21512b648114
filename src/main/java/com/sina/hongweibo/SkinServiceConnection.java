/*
 * Receives the connection to the skin download service for SkinListActivity. On connection the
 * binder is wrapped with RemoteDownloadStub.asInterface and stored in the activity's
 * remoteSkinService; on disconnection nothing is changed.
 */
package com.sina.hongweibo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sina.hongweibo.business.RemoteDownloadStub;

class SkinServiceConnection
    implements ServiceConnection
{

    SkinServiceConnection(SkinListActivity skinlistactivity)
    {
        activity = skinlistactivity;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.remoteSkinService = RemoteDownloadStub.asInterface(ibinder);
    }

    public void onServiceDisconnected(ComponentName componentname)
    {
    }

    final SkinListActivity activity;
}
