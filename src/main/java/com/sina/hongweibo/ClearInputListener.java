/*
 * Dialog button listener that empties the MessageList input field, leaving it as an editable
 * buffer.
 */
package com.sina.hongweibo;

import android.content.DialogInterface;
import android.widget.TextView;

class ClearInputListener implements
		android.content.DialogInterface.OnClickListener {
	final MessageList messageList;

	ClearInputListener(MessageList messageList) {
		this.messageList = messageList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		messageList.inputText.setText("",
				TextView.BufferType.EDITABLE);
	}
}
