package com.sina.hongweibo.im;

/**
 * Hears of the changes to a conversation's message list.
 */
public interface ChatEventListener {
	void onPageLoaded(ChatEvent event);
}
