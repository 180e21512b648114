/*
 * Runnable that selects the last adapter row. For example, 20 rows select row 19.
 */
package com.sina.hongweibo;

class ScrollToBottomTask implements Runnable {
	final MessageListCallbacks owner;

	ScrollToBottomTask(MessageListCallbacks owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.messageList.listView.setSelection(owner.messageList.adapter
				.getCount() - 1);
	}
}
