/*
 * StatusListener with empty callbacks, used by LocationCollector when it is given no listener.
 */
package com.sina.hongweibo.util;

class NoOpListener implements StatusListener {

	final LocationCollector owner;

	NoOpListener(LocationCollector owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationStart() {

	}

	@Override
	public void onLocationFinished() {

	}
}
