/*
 * Client side of RemoteDownload: download packs the interface token and the string into a Parcel,
 * makes a blocking transaction on the remote binder and reads back the int.
 */
package com.sina.hongweibo.business;

class RemoteDownloadProxy implements com.sina.hongweibo.business.RemoteDownload {
    private android.os.IBinder remote;

    RemoteDownloadProxy(android.os.IBinder remote) {
        this.remote = remote;
    }

    @Override
    public android.os.IBinder asBinder() {
        return remote;
    }

    public int download(java.lang.String imageUrl) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
            _data.writeInterfaceToken("com.sina.hongweibo.business.RemoteDownload");
            _data.writeString(imageUrl);
            // Flags 0 makes a two-way call, so this waits for the stub to reply.
            remote.transact(
                com.sina.hongweibo.business.RemoteDownloadStub.TRANSACTION_download,
                _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
        } finally {
            // Recycled in finally so both parcels go back to the pool even when transact or
            // readException throws.
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

}
