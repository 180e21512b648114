/*
 * Runnable that stores a session result on the MessageList, then builds and shows a new
 * InputDialog for that session.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.im.SessionResult;
import com.sina.hongweibo.view.InputDialog;

class ApplyBannerTask implements Runnable {
	final MessageList messageList;
	final SessionResult result;

	ApplyBannerTask(MessageList messageList, SessionResult result) {
		this.messageList = messageList;
		this.result = result;
	}

	@Override
	public void run() {
		// The session is assigned first because the dialog's constructor reads it from
		// messageList.session.
		messageList.session = result.session;
		messageList.menuPanel = new InputDialog(messageList,
				messageList.session, messageList);
		messageList.menuPanel.show();
	}
}
