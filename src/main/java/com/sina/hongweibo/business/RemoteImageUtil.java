package com.sina.hongweibo.business;

import android.os.IInterface;

public interface RemoteImageUtil extends IInterface {

    public boolean hasImage(java.lang.String str) throws android.os.RemoteException;

    /** Draws the picture turned by quarter turns through the filter; runs in the caller's process. */
    public android.graphics.Bitmap applyFilter(android.graphics.Bitmap source, int filterType, int rotateAngle);

    /** Forgets what the service keeps for the picture at this uri. */
    public void clean(java.lang.String uri);

    public static RemoteImageUtil getRemoteImageUtil(android.os.IBinder binder) {
        return RemoteImageUtilStub.asInterface(binder);
    }

}
