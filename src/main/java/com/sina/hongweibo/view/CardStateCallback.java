/*
 * Callback interface that reports a state change with its data object and several flags.
 */
package com.sina.hongweibo.view;

public interface CardStateCallback {
	public abstract void onStateChanged(Object data, boolean go, boolean p1, boolean p2, int p3, boolean f, boolean niubi);
	
}
