package com.sina.hongweibo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.view.ChatLoadMoreView;
import com.sina.hongweibo.view.ItemBindable;
import com.sina.hongweibo.view.MessageGuideView;
import com.sina.hongweibo.view.MessageListItemViewAudio;
import com.sina.hongweibo.view.MessageListItemViewPic;
import com.sina.hongweibo.view.MessageListItemViewText;

/**
 * The rows of a conversation: an optional guide row (hasTopItem), an optional "earlier messages"
 * row (hasMoreHeader), then the messages, each drawn by the view of its content type (0 voice, 1
 * picture, any other text).
 */
class MessageListAdapter extends BaseAdapter {
	final MessageList messageList;
	boolean hasTopItem;
	boolean hasMoreHeader;

	MessageListAdapter(MessageList messageList) {
		this.messageList = messageList;
	}

	private int headerCount() {
		return (hasTopItem ? 1 : 0) + (hasMoreHeader ? 1 : 0);
	}

	@Override
	public int getCount() {
		int count = messageList.messages == null ? 0 : messageList.messages.size();
		return count + headerCount();
	}

	@Override
	public Object getItem(int position) {
		return getMessageAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The message at a list position, or null for the header rows.
	 */
	MessageItem getMessageAt(int position) {
		int index = position - headerCount();
		if (messageList.messages == null || index < 0 || index >= messageList.messages.size())
			return null;
		return (MessageItem) messageList.messages.get(index);
	}

	void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		if (hasTopItem && position == 0)
			return 0;
		if (hasMoreHeader && position == (hasTopItem ? 1 : 0))
			return 1;
		switch (getMessageAt(position).getContentType()) {
		case 0:
			return 2;
		case 1:
			return 3;
		default:
			return 4;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 0) {
			MessageGuideView guide = convertView instanceof MessageGuideView ? (MessageGuideView) convertView
					: new MessageGuideView(messageList);
			guide.setEventListener(messageList.createUserSpan(), messageList.createTopicSpan());
			return guide;
		}
		MessageItem item = getMessageAt(position);
		if (type == 1) {
			if (convertView instanceof ChatLoadMoreView)
				return convertView;
			return new ChatLoadMoreView(messageList, messageList.listView, item, false, false, false, position, false);
		}
		boolean last = position == getCount() - 1;
		if (convertView instanceof ItemBindable && convertView.getClass() == viewClass(type)) {
			((ItemBindable) convertView).onStateChanged(item, position == headerCount(), last, false, position,
					false, messageList.showPicture);
			return convertView;
		}
		switch (type) {
		case 2:
			return new MessageListItemViewAudio(messageList, messageList.listView, item, position == headerCount(),
					last, false, position, false);
		case 3:
			return new MessageListItemViewPic(messageList, messageList.listView, item, position == headerCount(),
					last, false, position, false);
		default:
			return new MessageListItemViewText(messageList, messageList.listView, item, position == headerCount(),
					last, false, position, false);
		}
	}

	private static Class viewClass(int type) {
		switch (type) {
		case 2:
			return MessageListItemViewAudio.class;
		case 3:
			return MessageListItemViewPic.class;
		default:
			return MessageListItemViewText.class;
		}
	}
}
