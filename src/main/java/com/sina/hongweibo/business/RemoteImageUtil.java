package com.sina.hongweibo.business;

import android.os.IInterface;

public interface RemoteImageUtil extends IInterface {

    public boolean hasImage(java.lang.String str) throws android.os.RemoteException;

}
