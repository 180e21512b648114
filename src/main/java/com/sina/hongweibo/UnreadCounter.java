package com.sina.hongweibo;

import com.sina.hongweibo.model.UnreadCounts;

/**
 * The unread counters of the signed-in account, as NotifyManager holds them for the process.
 */
public class UnreadCounter {
	private static final UnreadCounter instance = new UnreadCounter();

	private UnreadCounter() {
	}

	public static UnreadCounter getInstance() {
		return instance;
	}

	public UnreadCounts getCounters() {
		return NotifyManager.getInstance().getCounters();
	}

	public void resetCounter(int identifier) {
		NotifyManager.getInstance().resetCounter(identifier);
	}
}
