/*
 * Item click listener for the message list that tells the load-more row apart from message rows
 * and from the -1 position.
 */
package com.sina.hongweibo;

import android.view.View;
import android.widget.AdapterView;

class MessageListItemClickListener implements AdapterView.OnItemClickListener {

	final MessageList messageList;

	MessageListItemClickListener(MessageList messageList) {
		this.messageList = messageList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When there are no messages, every click except position -1 is ignored.
		if ((messageList.messages == null || messageList.messages
				.size() == 0)
				&& position != -1) {
			return;
		}
		// The load-more row is position 0 when only the more header is shown, and position 1 when
		// a top item exists.
		if ((messageList.adapter.hasMoreHeader
				&& !messageList.adapter.hasTopItem && position == 0) ||
						(messageList.adapter.hasTopItem && position == 1)) {
			// Loading starts only while the list is idle.
			if (messageList.isIdle) {
				messageList.onLoadStart(position);
			}
		} else {
			messageList.selectedPosition = position;
			// If the adapter has more rows than there are messages, an extra leading row is
			// assumed. For example, with 11 rows and 10 messages, position 3 becomes index 2.
			if (messageList.messages != null
					&& messageList.adapter.getCount() > messageList.messages.size()) {
				messageList.selectedPosition--;
			}
			// Position -1 triggers a full reload with refreshing allowed, again only while idle.
			if (position == -1) {
				if (messageList.isIdle) {
					messageList.canRefresh = true;
					messageList.reloadData();
				}
			} else {
				messageList.showItemOptions(1);
			}
		}
	}
}
