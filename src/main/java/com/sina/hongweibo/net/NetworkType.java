/*
 * Kinds of network link: none, mobile data or Wi-Fi.
 */
package com.sina.hongweibo.net;

public enum NetworkType {
	NOTHING,
	MOBILE,
	WIFI
}
