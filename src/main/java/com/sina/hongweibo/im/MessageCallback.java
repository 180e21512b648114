package com.sina.hongweibo.im;

/**
 * Hears how the sending of a message goes.
 */
public interface MessageCallback {
	void onResult(SendEvent event);
}
