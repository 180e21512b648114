/*
 * Listener contract with two no-argument methods, onStart and onStop.
 */
package com.sina.hongweibo.view;

public abstract interface StateListener {

	public abstract void onStart();

	public abstract void onStop();
}
