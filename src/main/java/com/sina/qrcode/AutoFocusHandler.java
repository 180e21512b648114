/*
 * Passes the camera's auto-focus result on to a Handler as a one-shot message. setAutoFocusHandler
 * must be called before each focus request, because the handler is dropped once it has been used.
 */
package com.sina.qrcode;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 
 * Camera's auto-focus callback.
 */
final class AutoFocusHandler implements Camera.AutoFocusCallback {

	private static final String TAG = AutoFocusHandler.class.getSimpleName();

	private Handler handler;
	private int message;

	void setAutoFocusHandler(Handler handler, int message) {
		this.handler = handler;
		this.message = message;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			Message fm = handler.obtainMessage(message, Boolean.valueOf(success));
			// Deliver the focus result to the handler after one second
			handler.sendMessageDelayed(fm, 1000L);
			// Clearing the handler means each setAutoFocusHandler call yields at most one message;
			// any later callback only logs.
			handler = null;
		} else {
			Log.d(TAG, "Got auto-focus callback, but no handler for it");
		}
	}
}
