/*
 * Runnable posted by LoadMessageTask that refreshes the message list adapter.
 */
package com.sina.hongweibo;

class NotifyAdapterTask implements Runnable {
	final LoadMessageTask task;

	NotifyAdapterTask(LoadMessageTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.messageList.adapter.refresh();
	}
}
