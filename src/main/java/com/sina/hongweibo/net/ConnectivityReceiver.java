/*
 * Broadcast receiver owned by a ConnectivityMonitor: on each connectivity-change broadcast it
 * copies the intent's extras into the monitor's fields, then posts one message to every handler
 * the monitor holds.
 */
package com.sina.hongweibo.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

class ConnectivityReceiver extends BroadcastReceiver {
	final ConnectivityMonitor monitor;
	
	ConnectivityReceiver(ConnectivityMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
			
		String action = intent.getAction();
		// Broadcasts are ignored until register has set the monitor's registered flag.
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && monitor.registered) {
			// When the no-connectivity extra is absent the default false applies, so the state
			// becomes CONNECTED.
			boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			
			if (noConnectivity){
				monitor.state = ConnectionState.NOT_CONNECTED;
			}else{
				monitor.state = ConnectionState.CONNECTED;
			}
			monitor.networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			monitor.otherNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
			monitor.reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
			monitor.failover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
			// The fields are written before this loop, so a handler that reads the monitor sees
			// this broadcast's values; each message carries the Integer stored for its handler as
			// its what code.
			Iterator<?> iterator = monitor.handlers.keySet().iterator();
			while (iterator.hasNext()){
				Handler handler = (Handler) iterator.next();
				handler.sendMessage(Message.obtain(handler, (Integer)monitor.handlers.get(handler)));
			}
		}
	}
}
