package com.sina.hongweibo.im;

import java.util.List;

/**
 * A change of a conversation's message list, as MessageSender and its tasks report it: type 0 a
 * sync, 1 an older page, 3 a failed load, 4 the first load, 5 and 7 a message added or resent.
 */
public class ChatEvent {
	public List messages;
	public int type;
	public boolean hasMore;
	public boolean stillLoading;
	public Throwable error;
	public String warning;
}
