/*
 * Mutable holder pairing a view with its index, passed to FilterTabSelectListener.
 */
package com.sina.hongweibo.view;

import android.view.View;

public class ViewIndexPair {
	public ViewIndexPair(View paramView, int paramInt) {
		view = paramView;
		index = paramInt;
	}

	public int index;
	public View view;
}
