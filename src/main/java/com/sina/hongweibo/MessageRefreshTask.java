package com.sina.hongweibo;

import android.os.AsyncTask;

import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

/**
 * Fetches the signed-in account's own profile, whose portrait goes on the messages it sends, and
 * keeps it for the conversation.
 */
class MessageRefreshTask extends AsyncTask<Void, Void, UserInfo> {
	final MessageList messageList;

	MessageRefreshTask(MessageList messageList) {
		this.messageList = messageList;
	}

	@Override
	protected UserInfo doInBackground(Void... params) {
		if (messageList.selfInfo == null)
			return null;
		try {
			return NetEngineFactory.getInstance().fetchUserInfo(messageList.selfInfo, messageList.selfInfo.uid, null);
		} catch (Exception e) {
			AppUtils.logException(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(UserInfo info) {
		if (info != null)
			messageList.contactInfo = info;
	}
}
