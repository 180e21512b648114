/*
 * Long-press listener that records the pressed row in the MessageList and opens item options in
 * mode 0.
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final MessageList messageList;

	MessageItemLongClickListener(MessageList messageList) {
		this.messageList = messageList;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		messageList.selectedPosition = position;
		messageList.showItemOptions(0);
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
