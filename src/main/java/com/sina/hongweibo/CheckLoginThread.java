/*
 * Checks on a background thread whether the current account's info is valid and sends the outcome
 * to a handler. A ServerException sends what 3 with the server's message as obj, a valid account
 * sends 1, and anything else sends 2.
 */
package com.sina.hongweibo;

import android.os.Handler;
import android.os.Message;

import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.net.NetEngineFactory;

class CheckLoginThread extends Thread {
	final GetFriendActivity activity;
	final Handler handler;

	CheckLoginThread(GetFriendActivity context, Handler handler) {
		super();
		this.activity = context;
		this.handler = handler;
	}

	public void run() {
		String error = null;
		boolean isValid = false;

		try {
			isValid = NetEngineFactory.getInstance(activity.getApplicationContext())
					.fetchAccountInfo(AppState.currentConfig).isValid();
		} catch (NetworkException2 e) {
			e.printStackTrace();
		} catch (ServerException e) {
			error = e.getMessage();
			e.printStackTrace();
		} catch (NetworkException e) {
			e.printStackTrace();
		}

		Message message = this.handler.obtainMessage();
		if (error != null) {
			message.obj = error;
			message.what = 3;
		} else if (isValid) {
			message.what = 1;
		} else {
			message.what = 2;
		}

		this.handler.sendMessage(message);
	}
}
