/*
 * Declares onItemClick, which passes the clicked view and its index to implementers.
 */
package com.sina.hongweibo.view;

import android.view.View;

public interface ItemClickCallback{

	public void onItemClick(View view, int index);
	
}
