// Stand-in for the single sign-on library's binder that tells other apps which package and
// activity handle sign-on.
package com.sina.sso;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SsoInfoBase extends Binder {
	private static final String DESCRIPTOR = "com.sina.sso.RemoteSSO";
	static final int TRANSACTION_GET_PACKAGE_NAME = FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_GET_ACTIVITY_NAME = FIRST_CALL_TRANSACTION + 1;

	public SsoInfoBase() {
		attachInterface(null, DESCRIPTOR);
	}

	public abstract String getPackageName() throws RemoteException;

	public abstract String getActivityName() throws RemoteException;

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case TRANSACTION_GET_PACKAGE_NAME:
			data.enforceInterface(DESCRIPTOR);
			reply.writeNoException();
			reply.writeString(getPackageName());
			return true;
		case TRANSACTION_GET_ACTIVITY_NAME:
			data.enforceInterface(DESCRIPTOR);
			reply.writeNoException();
			reply.writeString(getActivityName());
			return true;
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}
}
