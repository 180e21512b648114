/*
 * Runnable that refreshes the MessageList adapter on whatever thread it is posted to.
 */
package com.sina.hongweibo;

class AdapterRefreshTask implements Runnable {
	final MessageList messageList;

	AdapterRefreshTask(MessageList messageList) {
		this.messageList = messageList;
	}

	@Override
	public void run() {
		messageList.adapter.refresh();
	}
}
