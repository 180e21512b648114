package com.sina.hongweibo;

import android.content.DialogInterface;

class RefreshClickListener2 implements
		android.content.DialogInterface.OnClickListener {

	final MessageList messageList;

	RefreshClickListener2(MessageList messageList) {
		this.messageList = messageList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog button loads more messages.
		messageList.loadMore();
	}
}
