/*
 * Single-method callback: invoke takes no arguments and returns nothing.
 */
package com.sina.hongweibo.view;

public abstract interface UpdateHandle {

	void invoke();
}
