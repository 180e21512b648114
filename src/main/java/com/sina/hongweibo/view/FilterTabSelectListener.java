/*
 * Callback receiving the selected view and its index as a ViewIndexPair.
 */
package com.sina.hongweibo.view;

public abstract interface FilterTabSelectListener {
	public abstract void onViewSelected(ViewIndexPair paramViewIndexPair);
}
