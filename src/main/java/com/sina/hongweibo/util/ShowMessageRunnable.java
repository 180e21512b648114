/*
 * Shows a short toast with the given text on the helper's current activity; NfcBeamHelper posts it
 * to the UI thread.
 */
package com.sina.hongweibo.util;

import android.widget.Toast;

class ShowMessageRunnable implements Runnable {
	ShowMessageRunnable(NfcBeamHelper param, String msg) {
		this.owner = param;
		this.message = msg;
	}

	final NfcBeamHelper owner;
	final String message;
	
	@Override
	public void run() {
		ToastHelper.showText(this.owner.activity, this.message,
				Toast.LENGTH_SHORT);
	}
}
