/*
 * Callback contract receiving a view plus two int values through onViewRangeChanged.
 */
package com.sina.hongweibo.view;

import android.view.View;

public abstract interface ViewRangeListener {
	public abstract void onViewRangeChanged(View paramView, int paramInt1,
			int paramInt2);
}
