/*
 * Connectivity states a ConnectivityMonitor holds; UNKNOWN until the first connectivity broadcast
 * arrives.
 */
package com.sina.hongweibo.net;

public enum ConnectionState 
{
	UNKNOWN,
	CONNECTED,
	NOT_CONNECTED
}
