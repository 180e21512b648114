/*
 * Single-method callback contract: onAction takes no arguments and returns nothing.
 */
package com.sina.hongweibo.view;

public abstract interface ActionCallback {
	public abstract void onAction();
}
