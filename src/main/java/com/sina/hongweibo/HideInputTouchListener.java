/*
 * Touch listener that hides the chat bar's soft keyboard on any touch.
 */
package com.sina.hongweibo;

import android.view.MotionEvent;
import android.view.View;

class HideInputTouchListener implements View.OnTouchListener {
	final MessageList messageList;

	HideInputTouchListener(MessageList messageList) {
		this.messageList = messageList;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.messageList.chatBar.setSoftInputVisible(false);
		// Returning false leaves the event unconsumed, so the touched view still handles it as
		// usual.
		return false;
	}
}
