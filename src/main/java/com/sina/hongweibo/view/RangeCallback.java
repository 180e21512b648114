/*
 * Callback contract with onRangeSet, which receives two int values.
 */
package com.sina.hongweibo.view;

public abstract interface RangeCallback {
	public abstract void onRangeSet(int paramInt1, int paramInt2);
}
