package com.sina.hongweibo.business;

import android.os.IInterface;

public interface RemoteImageUtil extends IInterface {

    public boolean hasImage(java.lang.String str) throws android.os.RemoteException;

    /** Draws the picture turned by quarter turns through the filter; runs in the caller's process. */
    public android.graphics.Bitmap applyFilter(android.graphics.Bitmap source, int filterType, int rotateAngle);

    public static RemoteImageUtil getRemoteImageUtil(android.os.IBinder binder) {
        return RemoteImageUtilStub.asInterface(binder);
    }

}
