/*
 * Client side of RemoteImageUtil. Only hasImage crosses the binder: it sends the interface token
 * and the url and reads back an int. applyFilter calls ImageUtilService.render directly, and clean
 * does nothing.
 */
package com.sina.hongweibo.business;

class RemoteImageUtilProxy implements com.sina.hongweibo.business.RemoteImageUtil {
    private android.os.IBinder remote;

    RemoteImageUtilProxy(android.os.IBinder remote) {
        this.remote = remote;
    }

    @Override
    public android.os.IBinder asBinder() {
        return remote;
    }

    public boolean hasImage(java.lang.String imageUrl) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken("com.sina.hongweibo.business.RemoteImageUtil");
            _data.writeString(imageUrl);
            // Blocking two-way call with the hasImage code that the stub dispatches.
            remote.transact(
                com.sina.hongweibo.business.RemoteImageUtilStub.TRANSACTION_hasImage,
                _data, _reply, 0);
            _reply.readException();
            // The stub writes 1 or 0; any non-zero int reads as true.
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public android.graphics.Bitmap applyFilter(android.graphics.Bitmap source, int filterType, int rotateAngle) {
        // No Parcel or transaction is used; the arguments go straight to the static render method.
        return ImageUtilService.render(source, filterType, rotateAngle);
    }

    public void clean(java.lang.String uri) {
        // Filters run in the caller's process; the service keeps nothing per picture.
    }

}
