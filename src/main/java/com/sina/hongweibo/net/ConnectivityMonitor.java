/*
 * Tracks device connectivity: register attaches a ConnectivityReceiver for connectivity-change
 * broadcasts, which writes the latest state and network details into this object's fields and then
 * sends every handler added through addHandler the message code given for it.
 */
package com.sina.hongweibo.net;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.HashMap;

public class ConnectivityMonitor {
	
	HashMap handlers;
	ConnectionState state;
	NetworkInfo networkInfo;
	NetworkInfo otherNetworkInfo;
	private ConnectivityReceiver receiver;
	boolean registered;
	private Context context;
	String reason;
	boolean failover;
	
	public ConnectivityMonitor() {
		handlers = new HashMap();
		state = ConnectionState.UNKNOWN;
		receiver = new ConnectivityReceiver(this);
	}
	
	/**
	 * Uses the application context and sets the registered flag, so repeat calls do nothing and
	 * the receiver is attached once.
	 */
	public synchronized void register(Context context) {
		if (!registered) {
			this.context = context.getApplicationContext();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			this.context.registerReceiver(receiver, filter);
			registered = true;
		}
	}
	
	public void addHandler(Handler h, int msg) {
		// A handler added twice keeps only its latest message code, since the map is keyed by
		// handler.
		handlers.put(h, msg);
	}
}
