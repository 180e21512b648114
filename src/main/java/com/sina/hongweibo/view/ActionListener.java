/*
 * Callback contract with one method, onCallback, which takes no arguments and returns nothing.
 */
package com.sina.hongweibo.view;

public abstract interface ActionListener {
	/* 事件回调 */
	public abstract void onCallback();
}
