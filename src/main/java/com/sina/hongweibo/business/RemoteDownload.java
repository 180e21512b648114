/*
 * Binder interface whose single call sends a string and returns an int.
 */
package com.sina.hongweibo.business;

import android.os.IInterface;

public interface RemoteDownload extends IInterface {

    public int download(java.lang.String str) throws android.os.RemoteException;

}
