/*
 * Per-key state kept by ListenerRegistry: the current TransferCallback, an active flag, a lock
 * object callers synchronize on, and a counter that isIdle reports as idle only at zero.
 */
package com.sina.hongweibo.net;

public class ListenerHolder {
	
	private TransferCallback listener;
	private boolean active;
	/**
	 * Handed out by getLock; it is distinct from the holder's own monitor, which acquire and
	 * release synchronize on.
	 */
	private final Object lock = new Object();
	private int count;
	
	public TransferCallback getListener() {
		return listener;
	}
	
	public void setListener(TransferCallback listener) {
		this.listener = listener;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Object getLock() {
		return lock;
	}

	public boolean isIdle() {
		return (count == 0);
	}
	
	public void setBusy(boolean busy) {
		if (busy) {
			release();
		} else {
			acquire();
		}
	}
	
	protected synchronized void acquire() {
		++count;
	}
	
	protected synchronized void release() {
		--count;
	}
}
