/*
 * Clickable text span that opens the profile through MessageList when tapped.
 */
package com.sina.hongweibo;

import android.text.style.ClickableSpan;
import android.view.View;

class ReloadSpan extends ClickableSpan {
	final MessageList messageList;

	ReloadSpan(MessageList messageList) {
		this.messageList = messageList;
	}

	@Override
	public void onClick(View widget) {
		this.messageList.openProfile();
	}
}
