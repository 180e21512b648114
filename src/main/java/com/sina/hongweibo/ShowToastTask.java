/*
 * Runnable that shows a short toast saying strangers are not permitted, using the application
 * context.
 */
package com.sina.hongweibo;

import android.widget.Toast;

import com.sina.hongweibo.util.ToastHelper;

class ShowToastTask implements Runnable {
	final MessageList messageList;

	ShowToastTask(MessageList messageList) {
		this.messageList = messageList;
	}

	@Override
	public void run() {
		ToastHelper.showToast(
				messageList.getApplicationContext(),
				R.string.msg_stranger_not_permitted, Toast.LENGTH_SHORT);
	}
}
