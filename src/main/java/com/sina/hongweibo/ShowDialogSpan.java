/*
 * Clickable text span that shows MessageList dialog 1004 when tapped.
 */
package com.sina.hongweibo;

import android.text.style.ClickableSpan;
import android.view.View;

class ShowDialogSpan extends ClickableSpan {
	final MessageList messageList;

	ShowDialogSpan(MessageList messageList) {
		this.messageList = messageList;
	}

	@Override
	public void onClick(View widget) {
		this.messageList.showDialog(1004);
	}
}
