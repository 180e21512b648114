/*
 * Server-side Binder base for SendService. A concrete subclass supplies the queue operations,
 * while onTransact decodes each incoming call code, checks the interface token, unpacks any
 * RemoteEntity arguments and calls the matching method. asInterface gives callers either the local
 * object itself or a SendServiceProxy wrapping a remote binder. DESCRIPTOR ties these together: it
 * is registered in the constructor, used for the local lookup and checked on every call.
 */
package com.sina.hongweibo.sendqueue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SendServiceStub extends Binder implements SendService {

	/**
	 * Interface token. The side writing a call must send exactly this string, or enforceInterface
	 * rejects it.
	 */
	private static final String DESCRIPTOR = "com.sina.hongweibo.sendqueue.SendService";

	/**
	 * Call codes. Each must match the code written for the same method when the call is sent, and
	 * a code not listed here falls through to Binder.onTransact.
	 */
	private static final int ENQUEUE_TRANSACTION = 1;
	private static final int RETRY_TRANSACTION = 2;
	private static final int CANCEL_TRANSACTION = 3;
	private static final int UPDATE_TRANSACTION = 4;
	private static final int REPLACE_TRANSACTION = 5;
	private static final int START_TRANSACTION = 6;
	private static final int PAUSE_TRANSACTION = 7;
	private static final int RESUME_TRANSACTION = 8;
	private static final int CLEAR_TRANSACTION = 9;
	private static final int REMOVE_TRANSACTION = 10;
	private static final int STOPALL_TRANSACTION = 11;
	private static final int ISBUSY_TRANSACTION = 12;
	private static final int FLUSH_TRANSACTION = 13;
	private static final int SHUTDOWN_TRANSACTION = 14;

	public SendServiceStub() {
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Returns null for a null binder. When the binder lives in this process, queryLocalInterface
	 * returns the stub itself and calls skip parceling entirely.
	 */
	public static SendService asInterface(IBinder binder) {
		if (binder == null)
			return null;
		IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
		if (iface != null && (iface instanceof SendService))
			return (SendService) iface;

		return new SendServiceProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Answers the standard descriptor query defined by IBinder, which needs no interface
		// check.
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;

		case START_TRANSACTION:
			data.enforceInterface(DESCRIPTOR);
			start();
			reply.writeNoException();
			return true;

		case PAUSE_TRANSACTION:
			data.enforceInterface(DESCRIPTOR);
			pause();
			reply.writeNoException();
			return true;

		case RESUME_TRANSACTION:
			data.enforceInterface(DESCRIPTOR);
			resume();
			reply.writeNoException();
			return true;

		case CLEAR_TRANSACTION:
			data.enforceInterface(DESCRIPTOR);
			clear();
			reply.writeNoException();
			return true;

		case ENQUEUE_TRANSACTION: {
			data.enforceInterface(DESCRIPTOR);
			RemoteEntity task = null;
			// A leading int flags whether a task follows: 0 means the argument is null, and
			// enqueue is then called with null.
			if (data.readInt() != 0) {
				task = RemoteEntity.CREATOR.createFromParcel(data);
			}
			this.enqueue(task);
			reply.writeNoException();
			return true;
		}
		case RETRY_TRANSACTION: {
			data.enforceInterface(DESCRIPTOR);
			RemoteEntity task = null;
			if (data.readInt() != 0) {
				task = RemoteEntity.CREATOR.createFromParcel(data);
			}
			this.retry(task);
			reply.writeNoException();
			return true;
		}

		case CANCEL_TRANSACTION: {
			data.enforceInterface(DESCRIPTOR);
			RemoteEntity task = null;
			if (data.readInt() != 0) {
				task = RemoteEntity.CREATOR.createFromParcel(data);
			}
			this.cancel(task);
			reply.writeNoException();
			return true;
		}

		case UPDATE_TRANSACTION: {
			data.enforceInterface(DESCRIPTOR);
			RemoteEntity task = null;
			if (data.readInt() != 0) {
				task = RemoteEntity.CREATOR.createFromParcel(data);
			}
			this.update(task);
			reply.writeNoException();
			return true;
		}
		case REMOVE_TRANSACTION: {
			data.enforceInterface(DESCRIPTOR);
			RemoteEntity task = null;
			if (data.readInt() != 0) {
				task = RemoteEntity.CREATOR.createFromParcel(data);
			}
			this.remove(task);
			reply.writeNoException();
			return true;
		}
		case REPLACE_TRANSACTION: {
			data.enforceInterface(DESCRIPTOR);
			// Two flag-and-entity pairs are read in order, so the writer must put them in
			// parameter order, first task before other.
			RemoteEntity oneTask = null;
			if (data.readInt() != 0) {
				oneTask = RemoteEntity.CREATOR.createFromParcel(data);
			}
			RemoteEntity otherTask = null;
			if (data.readInt() != 0) {
				otherTask = RemoteEntity.CREATOR.createFromParcel(data);
			}
			this.replace(oneTask, otherTask);
			reply.writeNoException();
			return true;
		}
		case STOPALL_TRANSACTION: {
			data.enforceInterface(DESCRIPTOR);
			this.stopAll();
			reply.writeNoException();
			return true;
		}
		case ISBUSY_TRANSACTION: {
			data.enforceInterface(DESCRIPTOR);
			boolean result = this.isBusy();
			// The no-exception marker comes before the result, so a reader must consume it before
			// reading the 1 or 0.
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		case FLUSH_TRANSACTION: {
			data.enforceInterface(DESCRIPTOR);
			this.flush();
			reply.writeNoException();
			return true;
		}

		case SHUTDOWN_TRANSACTION: {
			data.enforceInterface(DESCRIPTOR);
			this.shutdown();
			reply.writeNoException();
			return true;
		}
		}

		// Unknown codes go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

}
