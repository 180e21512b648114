package com.sina.hongweibo;

/**
 * Runnable that refreshes the message adapter.
 */
class RefreshListTask2 implements Runnable {
	final MessageList messageList;

	RefreshListTask2(MessageList messageList) {
		this.messageList = messageList;
	}

	@Override
	public void run() {
		messageList.adapter.refresh();
	}
}
