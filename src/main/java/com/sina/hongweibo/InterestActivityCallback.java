/*
 * Status listener for InterestActivity; both its location-start and location-finished callbacks do
 * nothing.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.util.StatusListener;

class InterestActivityCallback implements StatusListener {

	final InterestActivity activity;
	InterestActivityCallback(InterestActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onLocationStart() {
	}

	@Override
	public void onLocationFinished() {
	}

}
