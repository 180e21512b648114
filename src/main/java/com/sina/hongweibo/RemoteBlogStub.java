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
		switch (_code) {
		case 1: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getTitle();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 2: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getUrl();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 3: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getSummary();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 4: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getAuthor();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 5: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			boolean _result = this.isPrivate();
			_reply.writeNoException();
			_reply.writeInt((_result?1:0));
			return true;
		}
		case 6: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getCover();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 7: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getTags();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 8: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			boolean _result = this.isFavorite();
			_reply.writeNoException();
			_reply.writeInt((_result?1:0));
			return true;
		}
		case 9: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getStatus();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 10: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			int _result = this.getRepostCount();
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
			long _result = this.getCreatedTime();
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
			String _result = this.getLocation();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case 15: {
			_data.enforceInterface("com.sina.hongweibo.RemoteBlog");
			String _result = this.getLanguage();
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		case INTERFACE_TRANSACTION: {
			_reply.writeString("com.sina.hongweibo.RemoteBlog");
			return true;
		}
		}
		return super.onTransact(_code, _data, _reply, _flags);
	}
}
