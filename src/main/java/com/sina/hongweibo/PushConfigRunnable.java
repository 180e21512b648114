package com.sina.hongweibo;

import android.content.Context;

import com.sina.hongweibo.model.ApiResult;

/**
 * Fetches the push config a minute after boot, as PushService's periodic task (category 4) does,
 * and stores the push value that the next boot reads.
 */
class PushConfigRunnable implements Runnable {
	final BootCompletedReceiver receiver;
	final Context context;

	PushConfigRunnable(BootCompletedReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void run() {
		ApiResult result = receiver.fetchContacts(4, context);
		if (result != null && result.hasPushValue()) {
			receiver.saveSpeedTest(context, "key_is_push", result.getPushValue());
		}
	}
}
