/*
 * Service side of RemoteImageUtil. onTransact dispatches only hasImage, reading the url and
 * replying with the result as 1 or 0. applyFilter and clean have no transaction code, so remote
 * callers never reach a subclass's versions of them. asInterface returns the local object in the
 * same process and a RemoteImageUtilProxy otherwise.
 */
package com.sina.hongweibo.business;

public abstract class RemoteImageUtilStub extends android.os.Binder implements com.sina.hongweibo.business.RemoteImageUtil {
    private static final java.lang.String DESCRIPTOR = "com.sina.hongweibo.business.RemoteImageUtil";

    /**
     * Must equal the code RemoteImageUtilProxy sends for hasImage.
     */
    static final int TRANSACTION_hasImage = 1;

    /**
     * Construct the stub at attach it to the interface.
     */
    public RemoteImageUtilStub() {
        // Lets queryLocalInterface return this object to callers in the same process.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an
     * com.sina.hongweibo.business.RemoteImageUtil interface, generating a proxy
     * if needed.
     */
    public static com.sina.hongweibo.business.RemoteImageUtil asInterface(android.os.IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        // A local hit skips parceling; a null lookup or a foreign interface falls through to a new
        // proxy.
        android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof com.sina.hongweibo.business.RemoteImageUtil))) {
            return ((com.sina.hongweibo.business.RemoteImageUtil) iin);
        }
        return new com.sina.hongweibo.business.RemoteImageUtilProxy(obj);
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
        case TRANSACTION_hasImage: {
            data.enforceInterface(DESCRIPTOR);
            java.lang.String _arg0;
            _arg0 = data.readString();
            boolean _result = this.hasImage(_arg0);
            reply.writeNoException();
            reply.writeInt(((_result) ? (1) : (0)));
            return true;
        }
        }
        return super.onTransact(code, data, reply, flags);
    }

}
