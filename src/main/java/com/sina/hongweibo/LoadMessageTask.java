/*
 * Background task that fetches the chat partner's user info and refreshes the message list adapter
 * on the UI thread. Network and server failures go to MessageList.handleError. In every case
 * canRefresh is set back to true when the task ends.
 */
package com.sina.hongweibo;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.NetEngineFactory;

class LoadMessageTask extends AsyncTask<Void, Void, Void> {

	final MessageList messageList;

	LoadMessageTask(MessageList messageList) {
		super();
		this.messageList = messageList;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadMessages(params);
	}

	protected Void loadMessages(Void... params) {
		try {
			// The fetch runs only when refreshing is allowed, a user id or a nickname is known,
			// and the own account info exists. Otherwise the task only resets canRefresh.
			if (messageList.canRefresh
					&& (!TextUtils.isEmpty(MessageList.userId) || !TextUtils
							.isEmpty(messageList.nickName))
					&& messageList.selfInfo != null) {
				messageList.userInfo = NetEngineFactory
						.getInstance().fetchUserInfo(
								messageList.selfInfo,
								MessageList.userId,
								messageList.nickName);
				// A non-null result replaces the stored nickname with the screen name the server
				// returned.
				if (messageList.userInfo != null) {
					messageList.nickName = messageList
							.userInfo.screenName;
				}
				// The adapter refresh is posted to the UI thread because this method runs on the
				// worker thread.
				messageList.runOnUiThread(new NotifyAdapterTask(this));
			}
		} catch (NetworkException e) {
			messageList.handleError(e, messageList);
		} catch (NetworkException2 e) {
			messageList.handleError(e, messageList);
		} catch (ServerException e) {
			messageList.handleError(e, messageList);
		} finally {
			// The finally block runs after success, a caught failure or a skipped fetch.
			messageList.canRefresh = true;
		}
		return null;
	}
}
