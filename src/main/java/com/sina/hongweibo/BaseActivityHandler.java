package com.sina.hongweibo;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0, sent by handleErrorCode for "-100", means the login has expired: the user is logged
 * out.
 */
class BaseActivityHandler extends Handler {
	final BaseActivity activity;

	BaseActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.logout();
		}
	}
}
