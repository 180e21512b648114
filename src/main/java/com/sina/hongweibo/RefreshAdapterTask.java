/*
 * Runnable that refreshes the MessageList adapter on whatever thread it is posted to.
 */
package com.sina.hongweibo;

class RefreshAdapterTask implements Runnable {
	final MessageList messageList;

	RefreshAdapterTask(MessageList messageList) {
		this.messageList = messageList;
	}

	@Override
	public void run() {
		messageList.adapter.refresh();
	}
}
