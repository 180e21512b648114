package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.facade.BusinessFacade;
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.util.AppUtils;

/**
 * Deletes a conversation on the server and from the cache, then drops it from the private
 * message list.
 */
class ConversationDeleteTask extends AsyncTask<MessageItem, Void, MessageItem> {
	final MessageGroup group;

	ConversationDeleteTask(MessageGroup group) {
		this.group = group;
	}

	@Override
	protected MessageItem doInBackground(MessageItem... params) {
		try {
			if (BusinessFacade.getInstance(group.getApplication()).deleteMessage(AppState.currentConfig, params[0].userId))
				return params[0];
		} catch (Exception e) {
			group.handleError(e, group);
			AppUtils.logException(e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(MessageItem item) {
		if (item != null && group.tabData[2] != null) {
			group.tabData[2].remove(item);
			group.tabAdapters[2].notifyDataSetChanged();
		}
	}
}
