package com.sina.hongweibo.view;

import android.view.View;

/**
 * Callback contract receiving a single view through onViewTap, returning nothing.
 */
public abstract interface ViewTapCallback {
	public abstract void onViewTap(View view);
}
