/*
 * Service side of RemoteDownload: a subclass supplies download, and onTransact unpacks incoming
 * calls, runs download and writes the int back. asInterface gives callers the local object when
 * the binder lives in their own process and a RemoteDownloadProxy otherwise.
 */
package com.sina.hongweibo.business;

public abstract class RemoteDownloadStub extends android.os.Binder implements com.sina.hongweibo.business.RemoteDownload {
    private static final java.lang.String DESCRIPTOR = "com.sina.hongweibo.business.RemoteDownload";

    /**
     * Must match the code the proxy sends; onTransact dispatches on it.
     */
    static final int TRANSACTION_download = 1;

    /**
     * Construct the stub at attach it to the interface.
     */
    public RemoteDownloadStub() {
        // Registers this object under DESCRIPTOR so queryLocalInterface finds it in the same
        // process.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.sina.hongweibo.business.RemoteDownload
     * interface, generating a proxy if needed.
     */
    public static com.sina.hongweibo.business.RemoteDownload asInterface(android.os.IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof com.sina.hongweibo.business.RemoteDownload))) {
            return ((com.sina.hongweibo.business.RemoteDownload) iin);
        }
        return new com.sina.hongweibo.business.RemoteDownloadProxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
        switch (code) {
        case INTERFACE_TRANSACTION: {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        case TRANSACTION_download: {
            // Rejects the call unless the parcel starts with DESCRIPTOR, as written by the proxy's
            // writeInterfaceToken.
            data.enforceInterface(DESCRIPTOR);
            java.lang.String _arg0;
            _arg0 = data.readString();
            int _result = this.download(_arg0);
            // The no-exception marker comes before the int, matching the proxy's readException
            // followed by readInt.
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        }
        return super.onTransact(code, data, reply, flags);
    }

}
