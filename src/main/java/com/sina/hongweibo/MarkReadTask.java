package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.model.MessageItem;

import sudroid.TupleTwo;

/**
 * Marks a conversation of the private message list as read.
 */
class MarkReadTask extends AsyncTask<String, Void, String> {
	final MessageGroup group;
	final TupleTwo payload;
	final Object item;

	MarkReadTask(MessageGroup group, TupleTwo payload, Object item) {
		this.group = group;
		this.payload = payload;
		this.item = item;
	}

	@Override
	protected String doInBackground(String... ids) {
		return ids[0];
	}

	@Override
	protected void onPostExecute(String id) {
		MessageItem message = (MessageItem) payload.getB();
		message.count = 0;
		if (group.tabAdapters[2] != null)
			group.tabAdapters[2].notifyDataSetChanged();
	}
}
