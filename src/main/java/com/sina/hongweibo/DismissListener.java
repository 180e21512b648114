/*
 * Dismiss listener that stops the MessageList's locator if a location lookup was running when the
 * dialog closed.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {

	final MessageList messageList;

	DismissListener(MessageList messageList) {
		this.messageList = messageList;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (messageList.locating) {
			if (messageList.locator != null) {
				messageList.locator.stop();
			}
			// The flag is cleared even when locator is null, so later dismissals do nothing.
			messageList.locating = false;
		}
	}
}
