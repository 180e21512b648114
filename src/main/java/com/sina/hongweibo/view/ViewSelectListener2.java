package com.sina.hongweibo.view;

/**
 * Receives the selected view along with its index.
 */
public abstract interface ViewSelectListener2 {
	public abstract void onViewSelected(ViewIndexPair paramViewIndexPair);
}
