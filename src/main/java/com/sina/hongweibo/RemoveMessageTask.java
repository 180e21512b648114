/*
 * Runnable that removes one message, lowers the message count, rewrites the message cache for this
 * conversation and refreshes the adapter.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.util.AppUtils;

class RemoveMessageTask implements Runnable {
	final int position;
	final MessageList messageList;

	RemoveMessageTask(MessageList messageList, int position) {
		this.messageList = messageList;
		this.position = position;
	}

	@Override
	public void run() {
		// The cache is cleared first and then saved again from the updated list and count.
		AppUtils.clearMessageCache(
				MessageList.userId, messageList.cacheDir,
				messageList.selfInfo);
		// With the more header shown, adapter positions are one ahead of list indexes, so position
		// 3 removes messages[2].
		if (messageList.adapter.hasMoreHeader) {
			messageList.messages.remove(position - 1);
		} else {
			messageList.messages.remove(position);
		}
		messageList.messageCount--;
		AppUtils.saveMessageCache(
				messageList.messages,
				messageList.messageCount,
				MessageList.userId,
				messageList.cacheDir,
				messageList.selfInfo);
		messageList.adapter.refresh();
	}
}
