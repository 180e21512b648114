/*
 * Binder interface for controlling the send queue, with queue-wide commands such as start, pause,
 * flush and clear and per-task operations on RemoteEntity objects. Every method declares
 * RemoteException because callers may reach it across processes through SendServiceStub.
 */
package com.sina.hongweibo.sendqueue;

import android.os.IInterface;
import android.os.RemoteException;

public interface SendService extends IInterface {

	void start() throws RemoteException;

	void pause() throws RemoteException;

	void resume() throws RemoteException;

	boolean isBusy() throws RemoteException;

	void stopAll() throws RemoteException;

	void flush() throws RemoteException;

	void shutdown() throws RemoteException;

	void clear() throws RemoteException;

	void enqueue(RemoteEntity task) throws RemoteException;

	void retry(RemoteEntity task) throws RemoteException;

	void cancel(RemoteEntity task) throws RemoteException;

	void update(RemoteEntity task) throws RemoteException;

	void remove(RemoteEntity task) throws RemoteException;

	void replace(RemoteEntity task, RemoteEntity other) throws RemoteException;
}
