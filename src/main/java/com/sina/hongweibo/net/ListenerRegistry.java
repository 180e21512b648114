/*
 * Process-wide map from string keys to ListenerHolder entries, so code running a transfer under a
 * key can find the listener, lock and counter registered for it. Every method synchronizes on the
 * single lazily created instance. A key exists only once addListener has added it; the other
 * methods do nothing or return a default for an unknown key.
 */
package com.sina.hongweibo.net;

import java.util.HashMap;

public class ListenerRegistry {

	private HashMap holders;
	private static ListenerRegistry instance = null;
	
	private ListenerRegistry() {
		holders = new HashMap();
	}
	
	public static synchronized ListenerRegistry getInstance() {
		if (instance == null) {
			instance = new ListenerRegistry();
		}
		return instance;
	}
	
	public synchronized void addListener(String key, TransferCallback listener) {
		// A null listener is ignored and creates no entry.
		if (listener == null) {
			return;
		}
		// Replacing the listener keeps the existing holder, so its lock and counter carry over.
		if (holders.containsKey(key)) {
			((ListenerHolder)holders.get(key)).setListener(listener);
		} else {
			ListenerHolder holder = new ListenerHolder();
			holder.setListener(listener);
			holders.put(key, holder);			
		}
	}
	
	public synchronized void setActive(String key, boolean active) {
		if (holders.containsKey(key)) {
			((ListenerHolder)holders.get(key)).setActive(active);
		}
	}
	
	public synchronized void removeListener(String key) {
		// Dropping the holder discards its lock too, so later getLock calls for the key return new
		// objects.
		holders.remove(key);
	}
	
	/**
	 * Returns the stored listener when one is set; otherwise returns the given one, storing it
	 * only if a holder already exists for the key.
	 */
	public synchronized TransferCallback getOrSetListener(String key, TransferCallback listener) {
		if (holders.containsKey(key)) {
			TransferCallback old = ((ListenerHolder)holders.get(key)).getListener();
			if (old == null) {
				((ListenerHolder)holders.get(key)).setListener(listener);
				return listener;
			}
			return old;
		} 
		return listener;
	}
	
	public synchronized Object getLock(String key) {
		if (holders.containsKey(key)) {
			return ((ListenerHolder)holders.get(key)).getLock();
		}
		// if the key is not registered yet(aka. concurrently), synchronizing will actually has no effect
		return new Object();			
	}
	
	public synchronized boolean isIdle(String key) {
		if (holders.containsKey(key)) {
			return ((ListenerHolder)holders.get(key)).isIdle();
		}
		// An unknown key counts as not idle.
		return false;
	}
	
	public synchronized void acquire(String key) {
		if (holders.containsKey(key)) {
			((ListenerHolder)holders.get(key)).setBusy(true);
		}
	}
	
	public synchronized void release(String key) {
		if (holders.containsKey(key)) {
			((ListenerHolder)holders.get(key)).setBusy(false);
		}
	}
}
