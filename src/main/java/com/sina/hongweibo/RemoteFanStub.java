/*
 * Binder server for the RemoteFan interface: subclasses supply the seven getters, and onTransact
 * answers codes 1 to 7 in the order the interface declares them. Each case checks the interface
 * token, writes the no-exception header and then the value: a string, an int for fan count and
 * level, or a long for last active time. attachInterface in the constructor lets same-process
 * callers get this object itself rather than a proxy.
 */
package com.sina.hongweibo;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteFanStub extends Binder implements RemoteFan {
	public RemoteFanStub() {
		attachInterface(this,"com.sina.hongweibo.RemoteFan");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int _code, Parcel _data, Parcel _reply, int _flags) throws RemoteException {
		switch (_code) {
		case 1: {
			// A token that does not match this descriptor makes enforceInterface throw
			// SecurityException before the getter is called.
			_data.enforceInterface("com.sina.hongweibo.RemoteFan");
			String _result = this.getNickname();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 2: {
			_data.enforceInterface("com.sina.hongweibo.RemoteFan");
			String _result = this.getAvatarUrl();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 3: {
			_data.enforceInterface("com.sina.hongweibo.RemoteFan");
			int _result = this.getFanCount();
			_reply.writeNoException();
			_reply.writeInt(_result);
			return true;
		}
		case 4: {
			_data.enforceInterface("com.sina.hongweibo.RemoteFan");
			String _result = this.getDescription();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 5: {
			_data.enforceInterface("com.sina.hongweibo.RemoteFan");
			int _result = this.getLevel();
			_reply.writeNoException();
			_reply.writeInt(_result);
			return true;
		}
		case 6: {
			_data.enforceInterface("com.sina.hongweibo.RemoteFan");
			String _result = this.getRegion();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 7: {
			_data.enforceInterface("com.sina.hongweibo.RemoteFan");
			long _result = this.getLastActiveTime();
			_reply.writeNoException();
			// Written as a long; the reader has to use readLong to keep the parcel aligned.
			_reply.writeLong(_result);
			return true;
		}
		case INTERFACE_TRANSACTION: {
			// Descriptor queries are answered without a token check.
			_reply.writeString("com.sina.hongweibo.RemoteFan");
			return true;
		}
		}
		// Unknown codes go to Binder.onTransact, which returns false for codes it does not handle.
		return super.onTransact(_code, _data, _reply, _flags);
	}
}
