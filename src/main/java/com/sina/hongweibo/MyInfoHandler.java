package com.sina.hongweibo;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 reloads the profile, as the title bar's refresh does.
 */
class MyInfoHandler extends Handler {
	final MyInfoActivity activity;

	MyInfoHandler(MyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.onAction(0);
		}
	}
}
