/*
 * Server side of a Binder interface with descriptor com.sina.hongweibo.RemoteBlog: subclasses
 * implement the getters, and this class answers incoming transactions with their values.
 * attachInterface in the constructor registers the descriptor, so a same-process
 * queryLocalInterface gets this object directly. onTransact maps codes 1 to 15 to one getter each.
 * Each case checks the caller's interface token, writes the no-exception header and then the
 * value. A proxy has to use the same codes, descriptor and value types, so renumbering a case or
 * changing its write type breaks existing callers.
 */
package com.sina.hongweibo;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteBlogStub extends Binder implements RemoteBlog {
	public RemoteBlogStub() {
		attachInterface(this,"com.sina.hongweibo.RemoteBlog");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int _code, Parcel _data, Parcel _reply, int _flags) throws RemoteException {
		// Codes 1 to 4 are id, portrait, content and nick; 5 is isVip; 6 and 7 are the two
		// pictures; 8 is isRetweeted; 9 to 11 are retweet content, retweet count and comment
		// count; 12 is time; 13 to 15 are source, uid and retweet nick.
		switch (_code) {
		case 1: {
			// enforceInterface throws SecurityException when the parcel's token is not this
			// descriptor, so a mismatched caller fails before any getter runs.
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getId();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 2: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getPortrait();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 3: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getContent();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 4: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getNick();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 5: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			boolean _result = this.isVip();
			_reply.writeNoException();
			// A boolean is sent as int, 1 for true and 0 for false, so the reader gets it back
			// with readInt.
			_reply.writeInt((_result?1:0));
			return true;
		}
		case 6: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getPic();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 7: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getRetweetPic();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 8: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			boolean _result = this.isRetweeted();
			_reply.writeNoException();
			_reply.writeInt((_result?1:0));
			return true;
		}
		case 9: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getRetweetContent();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 10: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			// Counts are written as 32-bit ints.
			int _result = this.getRetweetCount();
			_reply.writeNoException();
			_reply.writeInt(_result);
			return true;
		}
		case 11: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			int _result = this.getCommentCount();
			_reply.writeNoException();
			_reply.writeInt(_result);
			return true;
		}
		case 12: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			// The time is written as a 64-bit long, so the reader has to use readLong to stay in
			// step with the parcel.
			long _result = this.getTime();
			_reply.writeNoException();
			_reply.writeLong(_result);
			return true;
		}
		case 13: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getSource();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 14: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getUid();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 15: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getRetweetNick();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case INTERFACE_TRANSACTION: {
			// Descriptor queries are answered without a token check, since they carry none.
			_reply.writeString("com.sina.hongweibo.RemoteBlog");
			return true;
		}
		}
		// Any other code goes to Binder.onTransact, which handles the system codes and returns
		// false for the rest.
		return super.onTransact(_code, _data, _reply, _flags);
	}
}
