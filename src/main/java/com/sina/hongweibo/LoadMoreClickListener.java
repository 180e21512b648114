/*
 * Dialog button listener that asks the MessageList to load more messages.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;

class LoadMoreClickListener implements
		android.content.DialogInterface.OnClickListener {

	final MessageList messageList;

	LoadMoreClickListener(MessageList messageList) {
		this.messageList = messageList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		messageList.loadMore();
	}
}
