/*
 * Chat event listener that gives every message in a loaded page the MessageList as send listener,
 * then posts an UpdateListTask to the UI handler.
 */
package com.sina.hongweibo;

import com.sina.hongweibo.im.ChatEvent;
import com.sina.hongweibo.im.ChatEventListener;
import com.sina.hongweibo.model.MessageItem;

import java.util.List;

class MessageListChatListener implements ChatEventListener {

	/**
	 * Message count of the last page applied, which UpdateListTask reads and updates.
	 */
	int pageIndex;

	final MessageList messageList;

	MessageListChatListener(MessageList messageList) {
		this.messageList = messageList;
		pageIndex = 0;
	}

	@Override
	public void onPageLoaded(ChatEvent event) {
		for (MessageItem mi : (List<MessageItem>) event.messages) {
			// Listeners are attached on the calling thread, before the list update is posted.
			mi.setSendListener(messageList);
		}
		messageList.uiHandler.post(new UpdateListTask(this, event));
	}
}
